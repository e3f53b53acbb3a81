/*
 * Maps each service class to a fresh instance built with the application, for the lookup in
 * ServiceFactory's getService, and adds a typed getter for each service. AddressCache is the one
 * service whose construction is left to subclasses through newAddressCache. Some services fetch
 * others in their constructors: PatchDownloadManager, for instance, asks the application for the
 * patch store and the patch loader.
 */
package com.dorvevo.live.mob;

import com.dorvevo.live.mob.model.DeviceConfig;
import com.dorvevo.live.mob.storage.LiveDao;

public abstract class ModuleFactory extends ServiceFactory {

    public ModuleFactory(AMApplication application) {
        super(application);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T createService(Class<T> modelClass, String key) {
        Object obj = null;
        if (modelClass == DeviceConfig.class) {
            obj = new DeviceConfig();
        } else if (modelClass == LiveDao.class) {
            obj = new LiveDao(application);
        } else if (modelClass == ConfigLoader.class) {
            obj = new ConfigLoader(application);
        } else if (modelClass == ModuleRegistry.class) {
            obj = new ModuleRegistry(application);
        } else if (modelClass == AddressCache.class) {
            obj = newAddressCache();
        } else if (modelClass == ImageLoader.class) {
            obj = new ImageLoader(application);
        } else if (modelClass == ClientUpdateManager.class) {
            obj = new ClientUpdateManager(application);
        } else if (modelClass == PatchDownloadManager.class) {
            obj = new PatchDownloadManager(application);
        } else if (modelClass == PatchLoader.class) {
            obj = new PatchLoader(application);
        }
        
        // The cast is unchecked, but each branch creates exactly the class it compared, so it
        // holds for every listed class.
        return (T) obj;
    }

    public DeviceConfig getSettings() {
        return getService(DeviceConfig.class);
    }

    public LiveDao getPatchStore() {
        return getService(LiveDao.class);
    }

    public ConfigLoader getConfigLoader() {
        return getService(ConfigLoader.class);
    }

    public ModuleRegistry getModuleRegistry() {
        return getService(ModuleRegistry.class);
    }

    public AddressCache getAddressCache() {
        return getService(AddressCache.class);
    }
    
    public ImageLoader getImageLoader() {
        return getService(ImageLoader.class);
    }
    
    public ClientUpdateManager getUpdateManager() {
        return getService(ClientUpdateManager.class);
    }
    
    public PatchDownloadManager getPatchDownloadManager() {
        return getService(PatchDownloadManager.class);
    }
    
    public PatchLoader getPatchLoader() {
        return getService(PatchLoader.class);
    }
    
    /**
     * Subclasses supply the AddressCache, whose constructor needs a client id, channel and version
     * that this class does not have.
     */
    public abstract AddressCache newAddressCache();
}
