/*
 * Base Application that splits startup by process: the main process, whose name equals the package
 * name, records the shared instance, builds its services and message handler and reacts to
 * lifecycle callbacks, while any other process only gets onProcessStart. Subclasses supply the
 * service locator, requests, settings and hooks; the database, store, device info, cache and job
 * manager getters all read the locator built in initServices, so they need it to have run.
 * Messages go through an AppHandler on the main looper, and the helpers here write results, or the
 * -494949 marker, back onto the Message they receive.
 */
package com.dorvevo.play.mob;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Message;
import android.webkit.WebView;

import com.dorvevo.play.mob.data.DataSource;
import com.dorvevo.play.mob.data.RequestFactory;
import com.dorvevo.play.mob.data.RequestService;
import com.dorvevo.play.mob.data.request.CacheRequest;
import com.dorvevo.play.mob.data.request.UserInfoRequest;
import com.dorvevo.play.mob.db.AppSettings;
import com.dorvevo.play.mob.db.LocalDatabase;
import com.dorvevo.play.mob.device.DeviceInfo;
import com.dorvevo.play.mob.device.DeviceStateHolder;
import com.dorvevo.play.mob.model.SoftwareInfo;
import com.dorvevo.play.mob.store.local.SoftwareStore;
import com.dorvevo.play.mob.store.local.StorageCache;
import com.dorvevo.play.mob.util.AppUtil;
import com.dorvevo.play.mob.util.device.DeviceIdUtil;

import java.util.List;

public abstract class AMApplication extends Application implements DataSource {

    public static final String TAG = AMApplication.class.getSimpleName();
    private static AMApplication instance;
    protected ServiceLocator serviceLocator;
    private AppHandler handler;
    protected volatile long startTime;
    /** 是否在主进程中 */
    private boolean isMainProcess;
    /** 进程名称 */
    private String processName;
    /** 是否初始化成功 */
    private boolean initialized = false;
    private Context baseContext;

    private void initUserData() {
        UserInfoRequest userInfo = getRequestFactory().createUserInfoRequest();
        getRequestService().sendUserInfoRequest(null, userInfo);
    }

    /**
     * 获取当前进程名称
     */
    private String getCurrentProcessName() {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (RunningAppProcessInfo appProcess : processInfoList) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // At onCreate time isMainProcess is still false, so a failed lookup yields the package
        // name and the process is then treated as the main one.
        processName = processName == null && !isMainProcess ? getPackageName() : processName;
        return processName;
    }

    private void clearWebCache() {
        // A temporary WebView exists only to call clearCache(true), which also deletes the disk
        // cache files.
        WebView wv = new WebView(this);
        wv.clearCache(true);
    }

    private void clearExpiredCache() {
        // 距上次请求已超过6小时
        if (System.currentTimeMillis() - getSettings().getLastCacheRequestTime() >= 21600000L) {
            CacheRequest cacheInfo = getRequestFactory().createCacheRequest();
            cacheInfo.prepare();
            getRequestService().sendCacheRequest(null, cacheInfo);
        }
    }

    final void handleStringMessage(Message msg) {
        // The string is handed to the software store and left on msg.obj unchanged.
        String message = (String)msg.obj;
        getSoftwareStore().updatePackage(message);
        msg.obj = message;
    }

    final void handlePackageInfo(Message msg) {
        String packageName = (String)msg.obj;
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // An uninstalled package throws here; the exception is printed and packageInfo stays
            // null.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success replaces msg.obj with the built SoftwareInfo; a missing or ignored package
        // instead sets arg1 to -494949, the same value handleError sets.
        if (packageInfo != null && !getPackageScanner().isIgnored(this, packageInfo, true)) {
            SoftwareInfo softwareInfo = getPackageScanner().createSoftwareInfo(false, this, packageInfo);
            getSoftwareStore().updateSoftware(softwareInfo);
            msg.obj = softwareInfo;
        } else {
            msg.arg1 = -494949;
        }
    }

    final void handleNetworkChanged(Message msg) {
        DeviceIdUtil.updateNetworkState((NetworkInfo)msg.obj, this);
    }

    public static AMApplication getInstance() {
        return instance;
    }

    public void checkNetwork() {
        try {
            // Called with no NetworkInfo, unlike handleNetworkChanged, which passes the one
            // carried in msg.obj; failures are only printed.
            DeviceIdUtil.updateNetworkState(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppProcessName() {
        return processName;
    }

    public String getChannel() {
        return getDeviceStateHolder().getChannel();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isMainProcess)
            onConfigChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String processName = getCurrentProcessName();
            // instance is assigned only in this branch, so getInstance returns null in other
            // processes.
            isMainProcess = getPackageName().equals(processName);
            if (!isMainProcess) {
                onProcessStart(processName);
            } else {
                instance = this;
                // onMainProcessStart runs before any service exists, and initialized becomes true
                // only after initServices completes; any exception leaves it false.
                onMainProcessStart();
                initServices();
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (isMainProcess) {
            // Message 500 is posted only when the app is in the background; the cleanup hook runs
            // either way.
            if (!AppUtil.isForeground(this))
                sendMessageWhat(500);
            onLowMemoryCleanup();
        }
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        if (isMainProcess) {
            try {
                // Each step has its own try, so a failing database close still lets the job
                // manager shut down and onAppTerminate run; close failures are not printed.
                getLocalDatabase().close();
            } catch (Exception e) {
            }
            try {
                getJobManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onAppTerminate();
        }
    }

    public abstract RequestService getRequestService();

    public abstract RequestFactory getRequestFactory();

    public abstract DeviceStateHolder getDeviceStateHolder();

    public abstract AppModule getAppModule();

    public abstract int getStateConfigResId();

    public abstract int getResourceId();

    public abstract String getAppTag();

    public abstract PackageScanner getPackageScanner();

    public abstract AppSettings getSettings();

    protected abstract ServiceLocator createServiceLocator();

    protected abstract void onInit() throws PackageManager.NameNotFoundException;

    protected abstract void onPostInit();

    protected void onLowMemoryCleanup() {
    }

    protected void onAppTerminate() {
    }

    protected void onConfigChanged() {
    }

    protected void onMainProcessStart() {
    }

    public LocalDatabase getLocalDatabase() {
        return serviceLocator.getLocalDatabase();
    }

    public SoftwareStore getSoftwareStore() {
        return serviceLocator.getSoftwareStore();
    }

    public DeviceInfo getDeviceInfo() {
        return serviceLocator.getDeviceInfo();
    }

    public StorageCache getStorageCache() {
        return serviceLocator.getStorageCache();
    }

    public JobManager getJobManager() {
        return serviceLocator.getJobManager();
    }

    protected void initServices() throws PackageManager.NameNotFoundException {
        // The handler comes first so messages sent during onInit are queued rather than dropped,
        // and the locator is built before onInit because the service getters read it; network
        // state is refreshed between onInit and onPostInit.
        handler = new AppHandler(this, getMainLooper());
        startTime = System.currentTimeMillis();
        serviceLocator = createServiceLocator();
        onInit();
        checkNetwork();
        onPostInit();
    }

    public void sendMessageWhat(int message) {
        // Before initServices, or in a non-main process, the handler is null and the message is
        // dropped silently.
        if (handler != null)
            handler.sendEmptyMessage(message);
    }

    public void setBaseContext(Context baseContext) {
        this.baseContext = baseContext;
    }

    protected abstract void handleMessage(Message msg);

    public void addListener(MessageListener messageListener) {
        // Unlike the send methods this has no null check, so initServices must have run in this
        // process first.
        handler.addListener(messageListener);
    }

    protected abstract void onProcessStart(String processName);

    protected abstract void handleUiMessage(Message msg);

    public void removeListener(MessageListener messageListener) {
        handler.removeListener(messageListener);
    }

    protected void handleError(Message msg) {
        // Sets the same -494949 value that handlePackageInfo sets on failure; subclasses may
        // override.
        msg.arg1 = -494949;
    }

    public void sendMessage(Message message) {
        if (handler != null)
            handler.sendMessage(message);
    }

}
