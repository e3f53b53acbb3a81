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

/**
 * Maps each service class to how it is constructed. Classes not listed fall through to
 * ModuleFactory.
 */
public class ServiceFactory extends ModuleFactory {
    private LiveApplication app;

    public ServiceFactory(LiveApplication application) {
        super(application);
        this.app = application;
    }

    @Override
    protected <T> T createService(Class<T> serviceClass, String moduleName) {
        // Matching uses ==, so only the exact class matches and a subclass falls through to super.
        // Some services fetch others through getService while being built: AnchorTask needs
        // AppLocalService, AppLocalService needs AnchorApiService, and AnchorApiService needs
        // AnchorRequestBuilder.
        return (T) (serviceClass == PreferenceStore.class ? new PreferenceStore(this.app) :
                (serviceClass == LiveEntry.class ? new LiveEntry() :
                        (serviceClass == TaskFactory.class ? new TaskFactory() :
                                (serviceClass == AnchorRequestBuilder.class ? new AnchorRequestBuilder() :
                                        (serviceClass == AnchorApiService.class ? new AnchorApiService(this.app, this.getPushService()) :
                                                (serviceClass == AppLocalService.class ? new AppLocalService(this.getTaskService(), this.app) :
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
        // The address cache is built only from AnchorApiService's base URL, service path and API
        // URL constants.
        return new AddressCache(this.app, AnchorApiService.BASE_URL, AnchorApiService.SERVICE_PATH, AnchorApiService.API_URL);
    }

    /**
     * Each getter returns the service of its declared return type, whatever its name says. For
     * example, getUserService returns PreferenceStore and getPushService returns
     * AnchorRequestBuilder.
     */
    public PreferenceStore getUserService() {
        return this.getService(PreferenceStore.class);
    }

    public LiveEntry getLiveService() {
        return this.getService(LiveEntry.class);
    }

    public AnchorRequestBuilder getPushService() {
        return this.getService(AnchorRequestBuilder.class);
    }

    public AnchorApiService getTaskService() {
        return this.getService(AnchorApiService.class);
    }

    public AppLocalService getAppLocalService() {
        return this.getService(AppLocalService.class);
    }

    public AnchorTask getDownloadService() {
        return this.getService(AnchorTask.class);
    }

    public TaskFactory getTaskManager() {
        return this.getService(TaskFactory.class);
    }

    public DataCache getStatService() {
        return this.getService(DataCache.class);
    }

    public ClientUpdateHandler getMobService() {
        return this.getService(ClientUpdateHandler.class);
    }

    public FollowPushHandler getFollowHandler() {
        return this.getService(FollowPushHandler.class);
    }

    public AppDownloader getCategoryService() {
        return this.getService(AppDownloader.class);
    }

    public NotificationHelper getSearchService() {
        return this.getService(NotificationHelper.class);
    }

    public LiveDao getGameService() {
        return this.getService(LiveDao.class);
    }

    public AnchorHistoryManager getPushHandler() {
        return this.getService(AnchorHistoryManager.class);
    }

    public GameCategoryHandler getCategoryHandler() {
        return this.getService(GameCategoryHandler.class);
    }
}
