/*
 * Turns a JSON object into ModuleConfig entries, one per object in "data", and collects them in a
 * list that getModules returns.
 */
package com.dorvevo.live.mob.util;

import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.model.ModuleConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the module list of modules.json:
 * {"data":[{"name":"account_module","class":"...","delay":false,"depends":["..."]}]}.
 */
public class InitModuleParser {
    /**
     * Never cleared, so calling parse twice appends the second file's modules to the first;
     * getModules returns this same list.
     */
    private ArrayList<ModuleConfig> modules = new ArrayList<ModuleConfig>();

    public void parse(JSONObject json) throws ActionException {
        try {
            // A missing or non-array "data" leaves the list unchanged without an error.
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject moduleJson = array.optJSONObject(i);
                    // Array elements that are not objects are skipped.
                    if (moduleJson != null) {
                        modules.add(parseModule(moduleJson));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Modules added before the failure stay in the list.
            throw new ActionException(3, "数据解析异常");
        }
    }

    /**
     * A missing "delay" reads as false, so the module is built at registration.
     */
    private ModuleConfig parseModule(JSONObject json) {
        // optString yields an empty string for a missing name or class.
        ModuleConfig module = new ModuleConfig(json.optString("name"), json.optString("class"));
        module.setDelay(json.optBoolean("delay"));
        JSONArray depends = json.optJSONArray("depends");
        if (depends != null) {
            for (int i = 0; i < depends.length(); i++) {
                // optString turns a non-string entry into its text form.
                module.addDependModule(depends.optString(i));
            }
        }
        return module;
    }

    public ArrayList<ModuleConfig> getModules() {
        return modules;
    }
}
