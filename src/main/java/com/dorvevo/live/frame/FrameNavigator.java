/*
 * Builds explicit intents for the app's screens, fills them with string-keyed extras and passes
 * every one to startActivityIntent, which adds FLAG_ACTIVITY_NEW_TASK whenever the caller's
 * context is not an Activity. The extra keys are the contract with the receiving frames:
 * VideoBoxFrame reads "extra_live_detail", "extra_live_id", "extra_live_url" and "record_params",
 * WebFrame reads "web_url" and "title", and VideoListFrame reads "id". Shorter open methods
 * delegate to a WithParams, WithUrl or Full variant and fill the missing arguments with null,
 * false or a fixed value. A few methods target other apps or system screens, and some of these
 * report whether anything was started.
 */
package com.dorvevo.live.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;

public class FrameNavigator {

    /**
     * Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
     * startActivity throw, so the flag is added there. From an Activity the new screen joins the
     * caller's task instead. Exceptions from startActivity, such as no matching activity, reach
     * the caller, and joinQqGroup relies on that.
     */
    public static void startActivityIntent(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the room's cover URL under "web_url" and the whole RoomInfo under "extra_live_detail".
     * When isOutside is true, "outside_entrance_type" is set to 1; otherwise it is left absent.
     * Every isOutside parameter in this class follows that pattern.
     */
    public static void openLiveWebDetail(Context context, RoomInfo roomInfo, boolean isOutside) {
        Intent intent = new Intent(context, LiveWebDetailFrame.class);
        intent.putExtra("web_url", roomInfo.getCoverUrl());
        intent.putExtra("extra_live_detail", roomInfo);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);

    }

    /**
     * Delegates with null record params and isOutside false, so CategoryFrame gets a null
     * "record_params" and no "outside_entrance_type".
     */
    public static void openCategory(Context context, String id, String title) {
        openCategoryWithParams(context, id, title, null, false);
    }

    public static void openCategoryWithParams(Context context, String id, String title, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, CategoryFrame.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    public static void openAllGameCategory(Context context) {
        Intent intent = new Intent(context, AllGameCategoryFrame.class);
        startActivityIntent(context, intent);
    }

    /**
     * Same delegation as openCategory. The type is carried under "column".
     */
    public static void openCategoryAdvertise(Context context, String id, String title, int type) {
        openCategoryAdvertiseWithParams(context, id, title, type, null, false);
    }

    public static void openCategoryAdvertiseWithParams(Context context, String id, String title, int type, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, CategoryAdvertiseFrame.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("column", type);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    /**
     * SINGLE_TOP stops an update screen that is already on top from being created again; that
     * instance gets the intent through onNewIntent. "quick_view" is always true from here.
     */
    public static void openClientUpdate(Context context) {
        Intent intent = new Intent(context, ClientUpdateFrame.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("quick_view", true);

        startActivityIntent(context, intent);
    }

    /**
     * Start of a three-step chain: this method passes a null room name, openLiveDetailWithParams
     * then passes a null URL, and openLiveDetailWithUrl builds the intent. All three open
     * LiveDetailFrame.
     */
    public static void openLiveDetail(Context context, String liveId, String recordParams, boolean isOutside) {
        openLiveDetailWithParams(context, liveId, null, recordParams, isOutside);
    }

    public static void openLiveDetailWithParams(Context context, String liveId, String liveRoomName, String recordParams, boolean isOutside) {
        openLiveDetailWithUrl(context, liveId, liveRoomName, recordParams, null, isOutside);
    }

    public static void openLiveDetailWithUrl(Context context, String liveId, String liveRoomName, String recordParams, String obtainUrl, boolean isOutside) {
        Intent intent = new Intent(context, LiveDetailFrame.class);
        intent.putExtra("extra_live_id", liveId);
        intent.putExtra("extra_live_room_name", liveRoomName);
        intent.putExtra("extra_live_url", obtainUrl);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        // CLEAR_TOP: if a LiveDetailFrame already exists in the task, every activity above it is
        // finished and that instance receives the new live id. Repeated jumps between detail pages
        // therefore do not stack copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityIntent(context, intent);
    }

    /**
     * Passes a null title and media cache, and a sorting value of 1 that is stored under "column".
     */
    public static void openPlatformAnchorList(Context context, String platformId, String recordParams, boolean isOutside) {
        openPlatformAnchorListFull(context, platformId, null, recordParams, null, isOutside, 1);
    }

    public static void openPlatformAnchorListFull(Context context, String platformId, String title,
                                                  String recordParams, MediaInfoCache mediaInfoCache, boolean isOutside, int sorting) {

        Intent intent = new Intent(context, PlatformAnchorListFrame.class);
        // setPackage limits intent resolution to this app's own package, on top of the component
        // named by the class argument.
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", platformId);
        intent.putExtra("title", title);
        intent.putExtra("record_params", recordParams);
        intent.putExtra("extra_media", mediaInfoCache);
        intent.putExtra("column", sorting);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);

        startActivityIntent(context, intent);
    }

    /**
     * Delegates with null record params and isOutside false. The anchor type goes under "id" and
     * recommend under "column", the same keys the category screens use.
     */
    public static void openKeyWordAnchor(Context context, String anchorType, int recommend, String title) {
        openKeyWordAnchorWithParams(context, anchorType, recommend, title, null, false);
    }

    public static void openKeyWordAnchorWithParams(Context context, String anchorType, int recommend, String title, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, KeyWordAnchorFrame.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", anchorType);
        intent.putExtra("column", recommend);
        intent.putExtra("title", title);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    public static void openAbout(Context context, String type) {
        Intent intent = new Intent(context, AboutFrame.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("statement_type", type);
        startActivityIntent(context, intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    /**
     * The source value is stored under "extra_source" unchanged; nothing here checks it.
     */
    public static void openDownloadHint(Context context, PlatformDownloadInfo platformDownloadInfo, int source) {
        Intent intent = new Intent(context, DownloadHintFrame.class);
        intent.putExtra("extra_plant_download", platformDownloadInfo);
        intent.putExtra("extra_source", source);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    public static void openFiltrate(Context context) {
        Intent intent = new Intent(context, FiltrateFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    /**
     * There are three ways to open VideoBoxFrame: a full RoomInfo, only a live id, or a live id
     * plus a play URL. VideoBoxFrame applies a RoomInfo directly. Otherwise it loads details from
     * the id, and it finishes with an error toast when neither is given.
     */
    public static void openVideoBoxWithDetail(Context context, RoomInfo roomInfo, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, VideoBoxFrame.class);
        intent.putExtra("extra_live_detail", roomInfo);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    public static void openVideoBoxById(Context context, String liveId, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, VideoBoxFrame.class);
        intent.putExtra("extra_live_id", liveId);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    /**
     * VideoBoxFrame applies obtainUrl only when it is non-empty. The id is still what its room
     * details are loaded from.
     */
    public static void openVideoBoxByUrl(Context context, String liveId, String obtainUrl, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, VideoBoxFrame.class);
        intent.putExtra("extra_live_id", liveId);
        intent.putExtra("extra_live_url", obtainUrl);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    /**
     * The switch task mark picks the home target: status 0 opens MainFrame and any other status
     * opens SplashFrame. setFlags replaces the flags rather than adding to them. The application
     * is not an Activity, so startActivityIntent always adds NEW_TASK on this path.
     */
    public static void openHome(LiveApplication app) {
        Intent intent = null;
        if (app.getTaskScheduler().getSwitchTaskMark().getTaskStatus() == 0) {
            intent = new Intent(app, MainFrame.class);
            intent.setPackage(app.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(app, SplashFrame.class);
            intent.setPackage(app.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivityIntent(app, intent);
    }

    public static void openTopicAnchor(Context context, String topicId, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, TopicAnchorFrame.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", topicId);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }


    public static void openFeedBack(Context context) {
        Intent intent = new Intent(context, FeedBackFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    public static void openConfig(Context context) {
        Intent intent = new Intent(context, ConfigFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    public static void openArticleWeb(Context context, String id, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, ArticleWebFrame.class);
        intent.putExtra("id", id);
        intent.setPackage(context.getPackageName());
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    public static void openPushActivityWeb(Context context, String busId, String title, String recordParams, boolean isOutside) {
        Intent intent = new Intent(context, PushActivityWebFrame.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("bus_id", busId);
        intent.putExtra("title", title);
        intent.putExtra("record_params", recordParams);
        if (isOutside)
            intent.putExtra("outside_entrance_type", 1);
        startActivityIntent(context, intent);
    }

    public static void openReport(Context context, String liveId, String liveName) {
        Intent intent = new Intent(context, ReportFrame.class);
        intent.putExtra("extra_live_id", liveId);
        intent.putExtra("extra_live_name", liveName);
        startActivityIntent(context, intent);
    }

    public static void openShowBillboard(Context context) {
        Intent intent = new Intent(context, ShowBillboardFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    public static void openGameBillboard(Context context) {
        Intent intent = new Intent(context, GameBillboardFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    public static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchFrame.class);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    /**
     * Launches a custom-scheme URI without naming a component. If no installed app handles the
     * scheme, startActivity throws ActivityNotFoundException, which is caught here and shown as an
     * error toast instead of crashing.
     */
    public static void joinQqGroup(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGROUP_KEY_PLACEHOLDER"));
        try {
            startActivityIntent(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.makeText(context, context.getString(R.string.join_qq_group_error_tips), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFiltrateResult(Context context, ArrayList<Integer> arrayList) {
        Intent intent = new Intent(context, FiltrateResultFrame.class);
        // The ArrayList is stored as a Serializable extra under "id_list" for FiltrateResultFrame.
        intent.putExtra("id_list", arrayList);
        startActivityIntent(context, intent);
    }

    public static void openLinkSee(Context context) {
        Intent intent = new Intent(context, LinkSeeFrame.class);
        startActivityIntent(context, intent);
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP reuses an existing SplashFrame. Activities above it are
     * finished and it receives the intent through onNewIntent instead of being recreated.
     */
    public static void openSplashClearTop(Context context) {

        Intent intent = new Intent(context, SplashFrame.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context, intent);
    }

    /**
     * Checks resolvability first, so a URI that no app can view returns false instead of throwing.
     * The return value tells the caller whether a viewer was started; for example, an unhandled
     * scheme yields false and nothing launches.
     */
    public static boolean openUriExternal(Context context, Uri uri) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        boolean resolvable = ApkUtils.isIntentResolvable(context, intent);
        if (resolvable)
            startActivityIntent(context, intent);

        return resolvable;
    }


    public static void openSettings(Context context) {
        // ACTION_SETTINGS opens the system settings screen. Any context works, because NEW_TASK is
        // added for non-Activity callers.
        startActivityIntent(context, new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

    public static boolean launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case nothing starts and false is returned.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
            startActivityIntent(context, intent);

        return intent != null;
    }

    public static void openVideoList(Context context){
        Intent intent = new Intent(context,VideoListFrame.class);
        startActivityIntent(context,intent);
    }

    /**
     * A non-empty id makes VideoListFrame load by that id. openVideoList leaves "id" absent, so
     * the list uses its default source.
     */
    public static void openVideoListById(Context context,String id){
        Intent intent = new Intent(context,VideoListFrame.class);
        intent.putExtra("id",id);
        startActivityIntent(context,intent);
    }

    public static void openRelatedVideo(Context context,String topicId,String recordParams){
        Intent intent = new Intent(context,RelatedVideoFrame.class);
        intent.putExtra("id",topicId);
        intent.putExtra("record_params",recordParams);
        intent.setPackage(context.getPackageName());
        startActivityIntent(context,intent);
    }
}
