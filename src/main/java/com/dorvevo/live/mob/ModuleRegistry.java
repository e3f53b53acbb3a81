/*
 * Holds named modules that start as ModuleConfig descriptions and are replaced in the map by live
 * BaseModule instances the first time they are needed. registerModule stores a config and, unless
 * it is marked delayed, loads it right away through the application. getModule returns an already
 * built module under the read lock, or builds one under the write lock. Building loads every
 * listed dependency first, then creates the class by reflection and calls initModule. One
 * read-write lock guards the map.
 */
package com.dorvevo.live.mob;

import com.dorvevo.live.mob.model.ModuleConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ModuleRegistry {
    public static final String TAG = ModuleRegistry.class.getSimpleName();
    
    /**
     * Values are either a ModuleConfig not yet built or the BaseModule built from it.
     */
    private Map<String, Object> modules = new HashMap<String, Object>();
    private ReadWriteLock lock = new ReentrantReadWriteLock(false);
    private AMApplication application;

    public ModuleRegistry(AMApplication application) {
        this.application = application;
    }

    public void registerModule(String moduleMark, ModuleConfig moduleConfig) {
        lock.writeLock().lock();
        try {
            Logger.logDebug(false, TAG, "registeCahce key:" + moduleMark + " className: " + moduleConfig.getClassName());
            modules.put(moduleMark, moduleConfig);
            // Non-delayed modules are requested at registration while the write lock is held; the
            // lock is reentrant, so a load through this registry on the same thread can still take
            // it.
            if(!moduleConfig.isDelay()) {
                application.getModule(moduleMark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public BaseModule getModule(String moduleMark) {
        BaseModule ret = null;
        lock.readLock().lock();
        try {
            Object obj = modules.get(moduleMark);
            if (obj == null) {
                ret = null;
            } else if (obj instanceof BaseModule) {
                ret = (BaseModule) obj;
            } else if (obj instanceof ModuleConfig) {
                // A read lock cannot be upgraded, so it is released before the write lock is
                // taken; loadModule checks the map again because another thread may have built the
                // module in that gap.
                lock.readLock().unlock();
                lock.writeLock().lock();
                
                try {
                    ret = loadModule(moduleMark);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Taking the read lock before releasing the write lock downgrades without a
                    // gap and keeps the outer finally's unlock balanced.
                    lock.readLock().lock();
                    lock.writeLock().unlock();
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        Logger.logDebug(false, TAG, "getModule moduleMark: " + moduleMark + " Cache exist: " + (ret != null));

        return ret;
    }

    /**
     * Callers must hold the write lock. An entry that is already built is returned as is, so a
     * dependency shared by several modules is built once.
     */
    private BaseModule loadModule(String moduleMark)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Object obj = modules.get(moduleMark);
        if (obj == null) {
            return null;
        } else if (obj instanceof BaseModule) {
            return (BaseModule) obj;
        } else if (obj instanceof ModuleConfig) {
            ModuleConfig moduleConfig = (ModuleConfig) obj;
            // 循环加载依赖的模块
            java.util.List<String> dependModules = moduleConfig.getDependModules();
            for (String key : dependModules) {
                loadModule(key);
            }
            
            Logger.logDebug(false, TAG, "loadModule moduleMark: " + moduleMark);
            BaseModule module = buildModule(application, moduleMark, moduleConfig.getClassName());
            // An exception from buildModule skips this put, so the config stays in the map and a
            // later getModule tries again.
            if(module != null) {
                modules.put(moduleMark, module);
            }

            return module;
        }
        return null;
    }

    /**
     * The class named in the config must be a BaseModule with a public (AMApplication, String)
     * constructor, and the module is initialized before it is stored.
     */
    private BaseModule buildModule(AMApplication application, String moduleMark,
            String className) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Logger.logDebug(false, TAG, "bulid module: key: " + moduleMark + " className:" + className);
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = clazz.getConstructor(
                new Class[] { AMApplication.class, String.class });
        BaseModule module = (BaseModule) constructor
                .newInstance(new Object[] {application, moduleMark});
        module.initModule();
        return module;
    }
}
