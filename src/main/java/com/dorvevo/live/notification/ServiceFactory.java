/*
 * Maps each service class the app uses to a constructor call, extending ModuleFactory.
 * createService compares the requested class against a fixed chain and builds the instance,
 * pulling dependencies through this factory's own getters. Classes not in the chain fall through
 * to ModuleFactory.createService. The typed getters wrap the inherited getService, and
 * newAddressCache seeds an AddressCache with AnchorApiService's URL constants.
 */
package com.dorvevo.live.notification;

import com.dorvevo.live.ClientUpdateHandler;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.model.LiveEntry;
import com.dorvevo.live.mob.AddressCache;
import com.dorvevo.live.mob.ModuleFactory;
import com.dorvevo.live.download.AppDownloader;
import com.dorvevo.live.storage.DataCache;
import com.dorvevo.live.storage.LiveDao;
import com.dorvevo.live.storage.PreferenceStore;
import com.dorvevo.live.task.AnchorTask;
import com.dorvevo.live.task.TaskFactory;
import com.dorvevo.live.task.service.impl.AnchorApiService;
import com.dorvevo.live.task.service.impl.AnchorRequestBuilder;
import com.dorvevo.live.task.service.impl.AppLocalService;

public class ServiceFactory extends ModuleFactory {
    private LiveApplication app;

    public ServiceFactory(LiveApplication application) {
        super(application);
        this.app = application;
    }

    @Override
    protected <T> T createService(Class<T> serviceClass, String moduleName) {
        // Classes are matched by identity, so a subclass of a listed service goes to the super
        // call. Dependencies come through this factory's getters: AnchorTask needs
        // AppLocalService, which needs AnchorApiService, which needs AnchorRequestBuilder.
        // LiveEntry, TaskFactory, DataCache and AnchorRequestBuilder take no arguments, and the
        // rest take the application.
        return (T) (serviceClass == PreferenceStore.class ? new PreferenceStore(this.app) :
                (serviceClass == LiveEntry.class ? new LiveEntry() :
                        (serviceClass == TaskFactory.class ? new TaskFactory() :
                                (serviceClass == AnchorRequestBuilder.class ? new AnchorRequestBuilder() :
                                        (serviceClass == AnchorApiService.class ? new AnchorApiService(this.app, this.getAnchorRequestBuilder()) :
                                                (serviceClass == AppLocalService.class ? new AppLocalService(this.getAnchorApiService(), this.app) :
                                                        (serviceClass == AnchorTask.class ? new AnchorTask(this.app, this.getAppLocalService()) :
                                                                (serviceClass == DataCache.class ? new DataCache() :
                                                                        (serviceClass == ClientUpdateHandler.class ? new ClientUpdateHandler(this.app) :
                                                                                (serviceClass == FollowPushHandler.class ? new FollowPushHandler(this.app) :
                                                                                        (serviceClass == NotificationHelper.class ? new NotificationHelper(this.app) :
                                                                                                (serviceClass == LiveDao.class ? new LiveDao(this.app) :
                                                                                                        (serviceClass == AnchorHistoryManager.class ? new AnchorHistoryManager(this.app) :
                                                                                                                (serviceClass == AppDownloader.class ? new AppDownloader(this.app) :
                                                                                                                        (serviceClass == GameCategoryHandler.class ? new GameCategoryHandler(this.app) : super.createService(serviceClass, moduleName))))))))))))))));
    }

    @Override
    public AddressCache newAddressCache() {
        // Seeds the cache with AnchorApiService's base URL, service path and API URL constants.
        return new AddressCache(this.app, AnchorApiService.BASE_URL, AnchorApiService.SERVICE_PATH, AnchorApiService.API_URL);
    }

    /**
     * Each getter returns the service of its declared return type.
     */
    public PreferenceStore getPreferenceStore() {
        return this.getService(PreferenceStore.class);
    }

    public LiveEntry getLiveEntry() {
        return this.getService(LiveEntry.class);
    }

    public AnchorRequestBuilder getAnchorRequestBuilder() {
        // createService uses this when it builds AnchorApiService.
        return this.getService(AnchorRequestBuilder.class);
    }

    public AnchorApiService getAnchorApiService() {
        // createService uses this when it builds AppLocalService.
        return this.getService(AnchorApiService.class);
    }

    public AppLocalService getAppLocalService() {
        // createService uses this when it builds AnchorTask.
        return this.getService(AppLocalService.class);
    }

    public AnchorTask getAnchorTask() {
        return this.getService(AnchorTask.class);
    }

    public TaskFactory getTaskFactory() {
        return this.getService(TaskFactory.class);
    }

    public DataCache getDataCache() {
        return this.getService(DataCache.class);
    }

    public ClientUpdateHandler getClientUpdateHandler() {
        return this.getService(ClientUpdateHandler.class);
    }

    public FollowPushHandler getFollowPushHandler() {
        return this.getService(FollowPushHandler.class);
    }

    public AppDownloader getAppDownloader() {
        return this.getService(AppDownloader.class);
    }

    public NotificationHelper getNotificationHelper() {
        return this.getService(NotificationHelper.class);
    }

    public LiveDao getLiveDao() {
        return this.getService(LiveDao.class);
    }

    public AnchorHistoryManager getAnchorHistoryManager() {
        return this.getService(AnchorHistoryManager.class);
    }

    public GameCategoryHandler getGameCategoryHandler() {
        return this.getService(GameCategoryHandler.class);
    }
}
