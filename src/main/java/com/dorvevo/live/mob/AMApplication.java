/*
 * Base Application that, in the main process only, builds the module object, fills in device
 * details, starts the image pipeline and statistics libraries, schedules a recurring
 * address-refresh alarm, registers configured modules and loads patches, then marks itself
 * initialized. Other processes skip all of this and get only onSecondaryProcess. Most accessors
 * delegate to the module from createBaseModule, so they work only after initComponents reaches
 * that step. A main-looper handler routes each message to a built-in case or onMessage, then to
 * registered listeners in order, and last to onMessageFinished, stopping early once a message is
 * marked consumed.
 */
package com.dorvevo.live.mob;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.android.common.util.CommonParam;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.stat.TalkingDataManager;
import com.dorvevo.live.mob.model.ContextConfig;
import com.dorvevo.live.mob.model.DeviceConfig;
import com.dorvevo.live.mob.model.ModuleConfig;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.storage.PreferenceStore;
import com.dorvevo.live.mob.task.mark.GetAddressInfoTaskMark;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.ClientUpdateTask;
import com.dorvevo.live.mob.task.TaskHolder;
import com.dorvevo.live.mob.util.AppUtils;
import com.dorvevo.live.mob.util.ConfigKeys;
import com.dorvevo.live.mob.util.DeviceUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class AMApplication<B extends ModuleFactory, C extends PreferenceStore, D extends ClientUpdateTask, E extends TaskHolder, F extends ContextConfig> extends Application implements TaskCallback {

    public static final String logTag = AMApplication.class.getSimpleName();
    /**
     * Set only in the main process, after the process check in onCreate; in other processes
     * getInstance returns null.
     */
    private static AMApplication instance;
    /**
     * Replaced by getDefaultHost() during onCreate in the main process; this initial value applies
     * only before that or in other processes.
     */
    public static String serverHost = "api.example";
    protected volatile long startTime;
    protected B module;
    /**
     * False until onCreate compares the process name; the lifecycle callbacks below use it to skip
     * work in secondary processes.
     */
    private boolean mainProcess;
    /**
     * True only when every startup step in onCreate finished without throwing.
     */
    private boolean initialized = false;
    private MessageHandler messageHandler;
    private Context context;
    private String sessionTag;

    public static AMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Logger.logWarn(false, logTag, "################## client context initing");
            String currentProcess = getCurrentProcessName();
            // The main process is the one named exactly like the package; any other returns right
            // after onSecondaryProcess, leaving instance, module and the message handler null.
            mainProcess = getPackageName().equals(currentProcess);
            if (!mainProcess) {
                Logger.logWarn(false, logTag, currentProcess + " process no init data");
                onSecondaryProcess(currentProcess);
                return;
            }

            // Published before initComponents so code reached during initialization can already
            // use getInstance.
            instance = this;
            // nextInt(9) yields 0 to 8, so the tag is one of the strings "0" through "8".
            sessionTag = String.valueOf(new Random().nextInt(9));
            startTime = System.currentTimeMillis();
            initServerHost();
            initComponents();
            onAppInit();
            // Patches load after onAppInit, once the module and subclass setup exist.
            getPatchLoader().loadPatches();
            initialized = true;
            Logger.logWarn(false, logTag, "##################  init over " + "deviceConfig: " + "\n" + getDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
            initialized = false;
        }
        Logger.logVerbose(false, logTag, "------------------AMApplication create over");
    }

    public String getChannelId() {
        return getClientInfo().getCid();
    }

    private String getCurrentProcessName() {
        String currentProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = manager.getRunningAppProcesses();
            if (runningAppProcessInfo != null) {
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfo) {
                    if (info.pid == pid) {
                        currentProcessName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no running process matches this pid, mainProcess is still false here, so the package
        // name is returned and onCreate treats the process as main.
        if (currentProcessName == null && !mainProcess)
            currentProcessName = getPackageName();
        return currentProcessName;
    }

    protected void initServerHost() {
        serverHost = getDefaultHost();
    }

    protected void initComponents() throws PackageManager.NameNotFoundException {
        // The handler runs on the main looper whatever thread posts to it, and must exist before
        // anything can send messages.
        messageHandler = new MessageHandler(getMainLooper());
        // Every later step reaches module through the accessors, so creating it has to come first.
        module = createBaseModule();
        initDeviceInfo();
        initSdkModules();
        configureModules();
        // Fresco.newDraweeControllerBuilder, used by CommonDraweeView, depends on this call having
        // run with the module's pipeline.
        Fresco.initialize(this, getImageLoader().getPipeline());
        scheduleCandidateAddressUpdate();
        AnalyticManager.setEnabled(isTestMode());
        AnalyticManager.init(this);
        TalkingDataManager.setEnabled(isTestMode());
        TalkingDataManager.init(this);
        StatApi.setDebug(isTestMode());
        StatApi.init(this);
        // Uses the same value getChannelId returns.
        StatApi.setChannel(this.getClientInfo().getCid());
        StatApi.setReportPolicy(401);
        // Modules register last, after the statistics libraries are set up.
        registerModules();
    }

    protected void initDeviceInfo() throws PackageManager.NameNotFoundException {
        DeviceConfig deviceConfig = getDeviceInfo();
        C mobileConfig = getDeviceIdStore();
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Exceptions from the telephony calls are not caught here and propagate to onCreate,
        // leaving initialized false; only the MAC and CUID lookups are guarded.
        deviceConfig.setSimId(manager.getSubscriberId());
        String deviceId = manager.getDeviceId();
        deviceConfig.setImei(deviceId);
        String mac = null;
        try {
            WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            mac = wifiMan.getConnectionInfo().getMacAddress();
            deviceConfig.setMac(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceConfig.setModel(Build.MODEL);
        PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        if (packageInfo != null) {
            deviceConfig.setVersion(packageInfo.versionName);
            deviceConfig.setVersionCode(packageInfo.versionCode);
        } else {
            deviceConfig.setVersion("1.0");
            deviceConfig.setVersionCode(1);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i : ConfigKeys.encodedKey) {
            buffer.append((char) i);
        }
        deviceConfig.setDesKey(buffer.toString());
        deviceConfig.setEmulator(DeviceUtils.isEmulator(this));
        deviceConfig.setFirmware(Build.VERSION.RELEASE);
        deviceConfig.setSdkVersion(Build.VERSION.SDK_INT);
        deviceConfig.setAbi(DeviceUtils.getCpuAbi());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Formatted as width x height in pixels, for example "1080x1920".
        deviceConfig.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
        deviceConfig.setDensity(String.valueOf(DeviceUtils.getDensityDpi(metrics)));
        // The id is generated once from the device id and MAC and stored; later launches read it
        // back, so it does not change when those inputs do.
        String uuid = mobileConfig.getUuid();
        if (uuid == null) {
            uuid = DeviceUtils.generateUniqueId(this, deviceId, mac);
            mobileConfig.setUuid(uuid);
        }
        deviceConfig.setUserUuid(uuid);
        String cuid = null;
        try {
            // A failure here leaves the CUID null rather than aborting startup.
            cuid = CommonParam.getCUID(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceConfig.setCuid(cuid);
    }

    public void initSdkModules() {
        try {
            // Called with no NetworkInfo at startup; later updates arrive with one through
            // MSG_MOB_STATUS_NETWORKINFO_CHANGE. Exceptions are swallowed so startup continues.
            NetworkChecker.update(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected AlarmManager scheduleCandidateAddressUpdate() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent updateCandidateAddressIntent = new Intent();
        updateCandidateAddressIntent.setPackage(this.getPackageName());
        Intent i = new Intent();
        i.setPackage(this.getPackageName());
        i.setAction("com.dorvevo.live.mob.ACTION_UPDATE_CANDIDATE_ADDRESS_INFO");
        // The context, request code 0 and intent are the same each launch, so the system matches
        // the existing PendingIntent and setRepeating replaces the earlier alarm instead of adding
        // another.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
        // repeat every six hours
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 21600000L, sender);
        return alarmManager;
    }

    private void registerModules() {
        ArrayList<ModuleConfig> list = getConfigLoader().getModuleList();
        // A null or empty list registers nothing; each entry is registered under its module name.
        if (list != null && list.size() > 0) {
            for (ModuleConfig moduleConfig : list) {
                Logger.logDebug(false, logTag, "registerModule module key:" + moduleConfig.getModuleName() + " className: " + moduleConfig.getClassName());
                this.getModuleRegistry().registerModule(moduleConfig.getModuleName(), moduleConfig);
            }
        }
    }

    protected abstract void configureModules();

    protected abstract B createBaseModule();

    protected void onAppInit() {
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (mainProcess) {
            if (!AppUtils.isAppInForeground(this)) {
                // Queued rather than handled inline; handleMessage marks it consumed at once, so
                // no listener or onMessageFinished sees it.
                this.sendEmptyMessage(R.id.MSG_MOB_ACTION_RELEASE_MEMARY);
            }
            onAfterLowMemory();
        }
    }

    protected void onAfterLowMemory() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainProcess) {
            onAfterConfigChanged();
        }
    }

    protected void onAfterConfigChanged() {
    }

    protected abstract void onSecondaryProcess(String process);

    public boolean isInitialized() {
        return initialized;
    }

    public BaseModule getModule(String name) {
        return this.getModuleRegistry().getModule(name);
    }

    protected abstract void onMessage(Message msg);

    protected abstract void onMessageFinished(Message msg);

    /**
     * Runs the handler synchronously on the caller's thread, unlike postMessage; this and the two
     * senders below silently drop messages before initComponents or in a secondary process.
     */
    public void dispatchMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.handleMessage(msg);
        }
    }

    public void postMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    public void sendEmptyMessage(int msg) {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(msg);
        }
    }

    // marks the message as consumed so that listeners and onMessageFinished are skipped
    protected void setMessageConsumed(Message msg) {
        // The value is only a marker compared in handleMessage; it overwrites whatever arg1 the
        // sender set.
        msg.arg1 = -494949;
    }

    private void onNetworkInfoChanged(Message msg) {
        // msg.obj must be a NetworkInfo or null; any other type throws ClassCastException, which
        // handleMessage catches and prints.
        NetworkChecker.update((NetworkInfo) msg.obj, this);
    }

    private void refreshCandidateAddresses() {
        // Example: updated 5 hours ago gives 18,000,000 ms, below the 21,600,000 ms (6 hours)
        // threshold, so nothing happens; at 6 hours or more the shared task mark is reset and a
        // new address request is sent.
        long toUpdateDate = System.currentTimeMillis() - getDeviceIdStore().getLastUpdateCandidateDate();
        if (toUpdateDate >= 21600000L) {
            GetAddressInfoTaskMark task = getTaskHolder().getAddressInfoTaskMark();
            task.reset();
            getClientUpdateTask().requestAddressUpdate(null, task);
        }
    }

    public Context getAppContext() {
        return context;
    }

    public void setAppContext(Context context) {
        this.context = context;
    }

    public void addMessageListener(MainHandler handler) {
        // Callable only after initComponents in the main process; before that messageHandler is
        // null and this throws NullPointerException, as does removeMessageListener.
        messageHandler.addListener(handler);
    }

    public void removeMessageListener(MainHandler handler) {
        messageHandler.removeListener(handler);
    }

    public String getSessionTag() {
        return sessionTag;
    }

    protected abstract String getDefaultHost();

    protected abstract boolean isTestMode();

    public abstract String getAppName();

    public abstract String getAppKey();

    public abstract int getAppId();

    public abstract int getVersionCode();

    public abstract String getChannelName();

    public abstract String getServerUrl();

    public abstract String getUserAgent();

    /**
     * These module-backed accessors fail with NullPointerException until createBaseModule has run
     * inside initComponents.
     */
    public DeviceConfig getDeviceInfo() {
        return module.getSettings();
    }

    public ModuleRegistry getModuleRegistry() {
        return module.getModuleRegistry();
    }

    public ConfigLoader getConfigLoader() {
        return module.getConfigLoader();
    }

    public LiveDao getPatchStore() {
        return module.getPatchStore();
    }

    public AddressCache getAddressCache() {
        return module.getAddressCache();
    }

    public ImageLoader getImageLoader() {
        return module.getImageLoader();
    }

    public abstract F getClientInfo();

    public abstract E getTaskHolder();

    public ClientUpdateManager getUpdateManager() {
        return module.getUpdateManager();
    }

    public abstract D getClientUpdateTask();

    public abstract C getDeviceIdStore();

    public PatchDownloadManager getPatchDownloadManager() {
        return module.getPatchDownloadManager();
    }

    public PatchLoader getPatchLoader() {
        return module.getPatchLoader();
    }

    private class MessageHandler extends Handler {

        /**
         * Guarded by this handler's monitor; handleMessage copies it under the same lock before
         * dispatching.
         */
        private List<MainHandler> listeners = new ArrayList<MainHandler>();

        public MessageHandler(Looper looper) {
            super(looper);
        }

        // modules stay at the front of the list; other listeners are inserted after them
        synchronized void addListener(MainHandler handler) {
            // Example: with [ModuleA, L1], adding L2 stops at index 1, giving [ModuleA, L2, L1],
            // so a newer non-module listener runs before older ones; adding ModuleB instead gives
            // [ModuleA, ModuleB, L1].
            int i = 0;
            while (i < listeners.size() && listeners.get(i) instanceof BaseModule) i++;
            listeners.add(i, handler);
            Logger.logDebug(false, logTag, "registeHandler now size: " + listeners.size());
        }

        synchronized void removeListener(MainHandler handler) {
            listeners.remove(handler);
            Logger.logDebug(false, logTag, "unregistHandler now size: " + listeners.size());
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.logDebug(false, logTag, "handleMessage: " + msg);
            try {
                // The three built-in ids never reach onMessage; only other ids do.
                if (msg.what == R.id.MSG_MOB_ACTION_RELEASE_MEMARY) {
                    setMessageConsumed(msg);
                } else if (msg.what == R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE) {
                    onNetworkInfoChanged(msg);
                } else if (msg.what == R.id.MSG_MOB_ACTION_UPDATE_CANDIDATE_ADDRESS_INFO) {
                    refreshCandidateAddresses();
                } else {
                    onMessage(msg);
                }
                if (msg.arg1 != -494949) {
                    List<MainHandler> snapshot;
                    synchronized (this) {
                        // Dispatching over a copy lets a listener add or remove listeners during
                        // the loop without ConcurrentModificationException, and keeps the lock
                        // released while listeners run.
                        snapshot = new ArrayList<MainHandler>(listeners);
                    }
                    for (MainHandler handler : snapshot) {
                        handler.handleMessage(msg);
                    }
                }
                // Checked again because a listener may have marked the message consumed, which
                // then skips onMessageFinished.
                if (msg.arg1 != -494949) {
                    onMessageFinished(msg);
                }
            } catch (Exception e) {
                // An exception at any stage skips the remaining stages for this message but does
                // not reach the Looper.
                e.printStackTrace();
            }
        }
    }

}
