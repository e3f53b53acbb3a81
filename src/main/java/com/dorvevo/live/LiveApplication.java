/*
 * Application object that builds a ServiceFactory as its module, exposes its services through
 * typed getters, and routes app-wide messages to them. Startup registers a connectivity receiver
 * and reads channel settings from asset files into the shared LiveEntry. onMessageFinished is the
 * hub: login changes, push payloads, notification taps, download actions and startup stages each
 * map to a service call, a screen launch or an analytics event, and anything unmatched goes to the
 * client update handler. Task results come back through onResult, which turns a successful
 * ClearTaskMark into a tourist-uid push message.
 */
package com.dorvevo.live;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.AddressCache;
import com.dorvevo.live.mob.ModuleFactory;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.model.LiveEntry;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.notification.AnchorHistoryManager;
import com.dorvevo.live.notification.FollowPushHandler;
import com.dorvevo.live.notification.GameCategoryHandler;
import com.dorvevo.live.notification.NotificationHelper;
import com.dorvevo.live.notification.ServiceFactory;
import com.dorvevo.live.download.DownloadController;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.push.LivePushModule;
import com.dorvevo.live.push.model.AnchorMsgData;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.receiver.MobStateReceiver;
import com.dorvevo.live.storage.DataCache;
import com.dorvevo.live.storage.LiveDao;
import com.dorvevo.live.storage.PreferenceStore;
import com.dorvevo.live.task.AnchorTask;
import com.dorvevo.live.task.TaskFactory;
import com.dorvevo.live.task.mark.CancelTaskMark;
import com.dorvevo.live.task.mark.ClearTaskMark;
import com.dorvevo.live.task.mark.PlayTaskMark;
import com.dorvevo.live.task.mark.PrimaryTaskMark;
import com.dorvevo.statistics.StatApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LiveApplication extends AMApplication {

    /**
     * These four overrides answer generic hooks of the base application with the concrete services
     * held by the ServiceFactory module.
     */
    @Override
    public LiveEntry getClientInfo() {
        return getChannelInfo();
    }

    @Override
    public TaskFactory getTaskHolder() {
        return getTaskScheduler();
    }

    @Override
    public AnchorTask getClientUpdateTask() {
        return getAnchorTask();
    }

    @Override
    public com.dorvevo.live.mob.storage.PreferenceStore getDeviceIdStore() {
        return getPreferenceStore();
    }

    @Override
    protected void initComponents() throws PackageManager.NameNotFoundException {
        super.initComponents();

        // Runs after the base components are initialised, so the receiver is registered only once
        // initComponents from the base class has finished without throwing.
        registerConnectivityReceiver();
    }


    private void registerConnectivityReceiver(){
        MobStateReceiver mobStateReceiver = new MobStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver gets every connectivity change broadcast for as long as it stays
        // registered.
        registerReceiver(mobStateReceiver, intentFilter);
    }

    /**
     * A subclass overriding this must still return a ServiceFactory, because every getter that
     * reads module casts it to that type.
     */
    protected ServiceFactory newServiceFactory() {
        return new ServiceFactory(this);
    }

    public PreferenceStore getPreferenceStore(){
        return ((ServiceFactory) module).getPreferenceStore();
    }

    public AnchorTask getAnchorTask(){
        return ((ServiceFactory) module).getAnchorTask();
    }


    @Override
    protected AlarmManager scheduleCandidateAddressUpdate() {
        return super.scheduleCandidateAddressUpdate();
    }

    public TaskFactory getTaskScheduler(){
        return ((ServiceFactory) module).getTaskFactory();
    }

    public LiveEntry getChannelInfo(){
        return ((ServiceFactory) module).getLiveEntry();
    }

    @Override
    public AddressCache getAddressCache(){
        return ((ServiceFactory) module).getAddressCache();

    }

    public ClientUpdateHandler getClientUpdateHandler(){
        return ((ServiceFactory) module).getClientUpdateHandler();
    }

    public FollowPushHandler getFollowPushHandler(){
        return ((ServiceFactory) module).getFollowPushHandler();
    }



    public DownloadController getDownloadManager(){ return ((ServiceFactory) module).getAppDownloader();}

    public NotificationHelper getPushNotifier(){
        return ((ServiceFactory) module).getNotificationHelper();
    }

    @Override
    protected ModuleFactory createBaseModule() {
        // This is where the module that all the ServiceFactory casts rely on is created.
        return  newServiceFactory();
    }

    // Reads the bundled config and channel id from the assets into the channel info.
    @Override
    protected void configureModules() {
        try {
            InputStream stream = null;
            // The same entry receives the JSON values and then the channel id, so both steps write
            // into one shared object.
            LiveEntry entry = getChannelInfo();
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;
            try {
                // Lines are joined without separators, which JSON parsing tolerates. optString
                // returns a default for a missing key instead of throwing.
                reader = new BufferedReader(new InputStreamReader(getAssets().open("c_config.json")));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                JSONObject object = new JSONObject(builder.toString());
                entry.setDiv(object.optString("div"));
                entry.setRp(object.optString("rp"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Unlike the JSON step, this block has no catch. A parse or I/O failure reaches the
            // outer catch and is rethrown unchecked through sneakyThrow.
            try {
                XmlPullParser parser = Xml.newPullParser();
                stream = getResources().getAssets().open("NdChannelId.xml");
                parser.setInput(stream, "utf-8");
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    // Every chl start tag overwrites the channel id, so if several appear the last
                    // one wins. nextText reads the text inside the tag.
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("chl")) {
                        entry.setChannelId(parser.nextText());
                    }
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String getAppName() {
        return "modules.json";
    }

    @Override
    public String getAppKey() {
        return "address.json";
    }

    @Override
    public int getAppId() {
        // The id depends on a resource boolean, so it can differ between devices through resource
        // qualifiers.
        boolean bFlag = getResources().getBoolean(R.bool.is_mobile_phone);
        return bFlag ? 401 : 402;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return getPreferenceStore().getSessionId();
    }

    @Override
    public String getServerUrl() {
        return getPreferenceStore().getUserId();
    }

    @Override
    public String getUserAgent() {
        return getPreferenceStore().getTouristUid();
    }

    @Override
    protected void onSecondaryProcess(String s) {
    }

    @Override
    protected void onMessage(Message message) {
    }

    /**
     * Dispatch for finished app messages. Anything not matched here goes to getClientUpdateHandler in
     * the default branch.
     */
    @Override
    protected void onMessageFinished(Message message) {
        switch(message.what){
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_SUCCESS:
                // Login and logout are re-sent as push status messages so the push module can
                // follow the account state.
                sendEmptyMessage(R.id.MSG_LIVE_PUSH_STATUS_LOGIN_SUCCESS);
                break;
            case R.id.MSG_MOB_STATUS_DOWNLOAD_START:
                break;
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_OUT:
                sendEmptyMessage(R.id.MSG_LIVE_PUSH_STATUS_LOGIN_OUT);
                // Logout also clears everything held by the follow push handler.
                getFollowPushHandler().clearAll();
                break;
            case R.id.MSG_LIVE_PUSH_ACTION_ANCHOR_STATUS:
                // Each case casts message.obj to a specific payload type. A message carrying a
                // different type fails here with a ClassCastException.
                AnchorMsgData anchorMsgData = (AnchorMsgData) message.obj;
                getFollowPushHandler().onPushUpdate(anchorMsgData.getAnchorStatus());
                break;
            case R.id.MSG_APP_ACTION_LIVE_PUSH_INTENT:{
                PublicPushMsgData message_data = (PublicPushMsgData) message.obj;
                int msg_type = message_data.getBusType();
                // The notification id is the hashCode of the message id. cancelNotificationById
                // below removes a notification only if it was posted under that same value.
                int id = message_data.getMsgId().hashCode();
                NotificationHelper mHelper = getPushNotifier();
                // Each bus type opens a different screen. A type with no case, such as 8, opens
                // nothing but still cancels the notification, collapses the status bar and records
                // both analytics events.
                switch(msg_type){
                    case 1:
                        FrameNavigator.openLiveDetail(LiveApplication.this, message_data.getBusId(), "", true);
                        break;
                    case 2:
                        FrameNavigator.openCategoryWithParams(LiveApplication.this, message_data.getBusId(), message_data.getTitle(), "", true);
                        break;
                    case 3:
                        FrameNavigator.openTopicAnchor(LiveApplication.this, message_data.getBusId(), "", true);
                        break;
                    case 4:
                        FrameNavigator.openCategoryAdvertiseWithParams(LiveApplication.this, message_data.getBusId(), message_data.getTitle(), 1, "", true);
                        break;
                    case 5:
                        FrameNavigator.openKeyWordAnchorWithParams(LiveApplication.this, message_data.getBusId(), 1, message_data.getTitle(), "", true);
                        break;
                    case 6:
                        FrameNavigator.openPushActivityWeb(LiveApplication.this, message_data.getBusId(), message_data.getTitle(), "", true);
                        break;
                    case 7:
                        FrameNavigator.openArticleWeb(LiveApplication.this, message_data.getBusId(), "", true);
                        break;
                    case 9:
                        // Type 9 reads its room from the message bundle under key_anchor instead
                        // of using the bus id.
                        Bundle bundle = message.getData();
                        RoomInfo anchor = (RoomInfo) bundle.getSerializable("key_anchor");
                        AccessChecker.openLiveDetail(this, null, anchor, true);
                        break;
                    case 10:
                        FrameNavigator.openVideoListById(LiveApplication.this, message_data.getBusId());
                        break;
                    case 11:
                        FrameNavigator.openVideoList(LiveApplication.this);
                        break;
                    case 12:
                        FrameNavigator.openVideoListById(LiveApplication.this, message_data.getBusId());
                        break;
                }
                mHelper.cancelNotificationById(id);
                mHelper.collapseStatusBar();
                AnalyticManager.trackEvent(LiveApplication.this, "8005", "通知栏：打开推送");
                StatApi.recordEvent(LiveApplication.this, 130002, message_data.getMsgId());
                break;
            }
            case R.id.MSG_APP_ACTION_LIVE_PUSH_SINGLE_ANCHOR_ONLINE_INTENT:{
               String mAnchorId = (String) message.obj;
                Intent intent = new Intent(LiveApplication.this, LiveDetailFrame.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_live_id", mAnchorId);
                // Setting outside_entrance_type to 1 makes BaseActivity.isOutsideEntrance true for
                // the opened screen, so a later gotoLogoActivity(true) sends the user home.
                intent.putExtra("outside_entrance_type", 1);
                intent.setPackage(getPackageName());
                FrameNavigator.startActivityIntent(LiveApplication.this, intent);
                AnalyticManager.trackEvent(LiveApplication.this, "8011", "通知栏：点击（关注）");
                break;
            }
            case R.id.MSG_APP_ACTION_LIVE_PUSH_MORE_ANCHOR_ONLINE_INTENT:{
                Intent intent = new Intent(LiveApplication.this, MainFrame.class);
                // REORDER_TO_FRONT brings an existing MainFrame to the front instead of stacking a
                // new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("outside_entrance_type", 1);
                intent.putExtra("main_current_item", 1);
                intent.setPackage(getPackageName());
                FrameNavigator.startActivityIntent(LiveApplication.this, intent);
                AnalyticManager.trackEvent(LiveApplication.this, "8011", "通知栏：点击（关注）");
                break;
            }
            case R.id.MSG_APP_ACTION_GOTO_LOGO_ACTIVITY:
                // This is the message that BaseActivity.gotoLogoActivity posts.
                FrameNavigator.openHome(LiveApplication.this);
                break;
            case R.id.MSG_APP_ACTION_RETRY_DOWNLOAD:
                PlatformDownloadInfo retryDownloadInfo = (PlatformDownloadInfo) message.obj;
                // Retry and cancel both hand the download info carried in the message straight to
                // the download controller.
                getDownloadManager().retry(retryDownloadInfo);
                AnalyticManager.trackEvent(LiveApplication.this, "8008", "点重新下载-通知栏");
                break;
            case R.id.MSG_APP_ACTION_CANCEL_DOWNLOAD:
                PlatformDownloadInfo cancelDownloadInfo = (PlatformDownloadInfo) message.obj;
                getDownloadManager().cancel(cancelDownloadInfo);
                AnalyticManager.trackEvent(LiveApplication.this, "8007", "点取消-通知栏");
                break;
            case R.id.MSG_APP_ACTON_SUCCESS_INSTALL:
                PlatformDownloadInfo downloadInfo = (PlatformDownloadInfo) message.obj;
                ApkUtils.install(LiveApplication.this, downloadInfo.getFilePath());

                // The id is the hashCode of "12" followed by the download id; for id 7 it is
                // "127".hashCode(). Only a notification posted under that same value is removed.
                getPushNotifier().cancelNotification(("12" + downloadInfo.getId()).hashCode());

                AnalyticManager.trackEvent(LiveApplication.this, "8009", "点安装-通知栏");
                break;
            case R.id.MSG_APP_ACTION_PUSH_ACTIVITY_NOTIFY: {
                PublicPushMsgData messageData = (PublicPushMsgData) message.obj;
                Bundle bundle = message.getData();
                // The room arrives in the bundle under key_anchor, and the push payload arrives in
                // obj. Both are passed to the notifier together.
                RoomInfo anchor = (RoomInfo) bundle.getSerializable("key_anchor");
                getPushNotifier().showPush(messageData, anchor);
                break;
            }
            case R.id.MSG_LIVE_PUSH_ACTION_PUBLIC: {
                PublicPushMsgData messageData = (PublicPushMsgData) message.obj;
                // A fresh cancel mark tags this request to the anchor task.
                CancelTaskMark mark = getTaskScheduler().createCancelTaskMark();
                getAnchorTask().checkPushActivityResult(null,mark,messageData);
                break;
            }
            case R.id.MSG_MOB_STATUS_PREVIEW_BEGIN:
                // These two startup stages trigger the preview flow and the feature data load,
                // respectively.
                startPreviewFlow();
                break;
            case R.id.MSG_MOB_STATUS_SHOW_FEATURE_FIRST_LOAD_OVER:
                loadFeatureData();
                break;
            case R.id.MSG_MOB_STATUS_RESPONSE_SESSION_FAIL:
                // A rejected session resets every login trace (saved token, account, QQ login and
                // follow pushes) before the login screen opens.
                AccountModule accountModule = getAccountModule();
                getAccountModule().saveToken(null);
                accountModule.getAccountController().logout();
                accountModule.getShareController().logoutQq();

                getFollowPushHandler().clearAll();

                FrameNavigator.openLogin(LiveApplication.this);
                break;
            default:
                // Every message id not matched above ends up with the client update handler.
                getClientUpdateHandler().handleMessage(message);
                break;
        }

    }

    /**
     * History is always loaded. Tourist info is requested only when online, not logged in, and no
     * tourist uid is stored yet.
     */
    private void startPreviewFlow(){
        getAnchorHistoryManager().loadHistory();

        if(NetworkChecker.isConnected(this)){
            if(!getAccountModule().getAccountController().isLoggedIn()){
                if(this.getPreferenceStore().getTouristUid() == null){
                    // onResult posts MSG_LIVE_PUSH_TOURIST_UID_SUCCESS when it receives a
                    // ClearTaskMark whose status is 0.
                    ClearTaskMark mark = getTaskScheduler().createClearTaskMark();
                    getAnchorTask().getTouristUserInfo(this,mark);
                }

            }
        }
    }

    private void loadFeatureData(){
        // When offline, none of the four requests below is made, and nothing in this method
        // schedules them again.
        if(NetworkChecker.isConnected(this)){
            getClientUpdateHandler().requestUpdate(false);

                getLivePushModule().checkPushBinding();

            PlayTaskMark mark = getTaskScheduler().createPlayTaskMark();
            getAnchorTask().getLiveSiteInfo(null, mark);
            PrimaryTaskMark taskMark = getTaskScheduler().createPrimaryTaskMark();
            getAnchorTask().queryMyAnchorCount(null,taskMark);
        }
    }


    public LivePushModule getLivePushModule(){
        // Modules are looked up by string key. The cast assumes that key was registered with this
        // type.
        return (LivePushModule) getModule("livepush_module");
    }

    public AccountModule getAccountModule(){
        return (AccountModule) getModule("account_module");
    }

    public HiddenEntryManager getHiddenEntryManager(){
        // Each call builds a new instance rather than returning a shared one.
        return new HiddenEntryManager(this);
    }



    @Override
    protected String getDefaultHost() {
        return "app.example";
    }


    @Override
    protected boolean isTestMode() {
        return true;
    }

    public DataCache getDataCache(){
        return ((ServiceFactory) module).getDataCache();
    }

    public LiveDao getLiveDao(){
        return ((ServiceFactory) module).getLiveDao();
    }

    public AnchorHistoryManager getAnchorHistoryManager(){
        return ((ServiceFactory) module).getAnchorHistoryManager();
    }

    public GameCategoryHandler getGameCategoryHandler(){
        return ((ServiceFactory) module).getGameCategoryHandler();
    }

    @Override
    public void onResult(TaskMark mark, ActionException exception, Object resultBean) {
        // Only a ClearTaskMark with status 0 triggers the message. Any other mark or status is
        // ignored here.
        if((mark instanceof ClearTaskMark) && mark.getTaskStatus() == 0){
            sendEmptyMessage(R.id.MSG_LIVE_PUSH_TOURIST_UID_SUCCESS);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at runtime and the original checked exception is
        // thrown as is. The RuntimeException return type lets callers write throw sneakyThrow(...)
        // to satisfy flow analysis.
        throw (T) thrown;
    }
}
