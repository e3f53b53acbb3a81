/*
 * Describes one module by its name and class name, with a delay flag and an ordered list of the
 * names of the modules it depends on. The name and class name are fixed at construction.
 */
package com.dorvevo.live.mob.model;

import java.util.ArrayList;

public class ModuleConfig {
    private String moduleName;
    private String className;
    private boolean delay;
    private ArrayList<String> dependModules;

    public ModuleConfig(String moduleName, String className) {
        dependModules = new ArrayList<String>();
        this.moduleName = moduleName;
        this.className = className;
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this config.
     */
    public ArrayList<String> getDependModules() {
        return dependModules;
    }

    public void addDependModule(String moduleName) {
        // Duplicates are kept; nothing checks for them.
        dependModules.add(moduleName);
    }

    public String getClassName() {
        return className;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    @Override
    public String toString() {
        return "ModuleConfig{" +
                "moduleName='" + moduleName + '\'' +
                ", className='" + className + '\'' +
                ", delay=" + delay +
                ", dependModules=" + dependModules +
                '}';
    }
}
