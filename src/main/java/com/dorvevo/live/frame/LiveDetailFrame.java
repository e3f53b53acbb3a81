/*
 * Hosts the detail screen of one live room. The room id, record parameters and stream url come
 * from the intent and go to a LiveDetailView bound to a detail task mark. The share menu item
 * appears only after a detail-load-finish message, and sharing reads the loaded RoomInfo back from
 * the view. Lifecycle, configuration and player messages are forwarded to the view's VideoBox when
 * one exists. A new intent reuses the same activity, view and task mark: it releases the video,
 * resets both and binds them again with the new values.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.detail.LiveDetailView;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.statistics.StatApi;

import java.util.List;

public class LiveDetailFrame extends ToolbarActivity implements ShareListener {
    private LiveDetailView detailView;
    private String liveId, recordParams;
    private String liveUrl;

    private LiveDetailTaskMark detailTask;
    /**
     * Gates onCreateOptionsMenu. It is false until MSG_APP_ACTION_DETAIL_LOAD_FINISH arrives, and
     * each new intent sets it back to false, so the share item never acts on a room that has not
     * loaded.
     */
    private boolean detailLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_detail_frame);
        // initToolbarLayout must run first because it fills liveId, recordParams and liveUrl from
        // the intent, and the task mark and view setup below read them.
        initToolbarLayout();
        detailTask = application.getTaskScheduler().createLiveDetailTaskMark(liveId);
        detailView = (LiveDetailView) findViewById(R.id.live_detail_frame_view);
        detailView.setRecordParams(recordParams);
        detailView.setUrl(liveUrl);
        detailView.bindTaskMark(detailTask);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The previous room's video is released before the intent is swapped, so the old stream
        // does not keep playing under the new room.
        VideoBox vb = detailView.getVideoBox();
        if (vb != null) {
            vb.release();
        }
        // setIntent has to come before initToolbarLayout, which reads getIntent() to parse the new
        // room's id and extras.
        setIntent(intent);
        initToolbarLayout();
        // Clearing the flag and invalidating the menu removes the share item until the new room's
        // details finish loading.
        detailLoaded = false;
        invalidateOptionsMenu();
        // The existing task mark is reset and pointed at the new id instead of being recreated,
        // then rebound to the reset view.
        detailTask.reset();
        detailTask.setId(liveId);
        detailView.reset();
        detailView.setRecordParams(recordParams);
        detailView.bindTaskMark(detailTask);
        detailView.setUrl(liveUrl);
        updateTitle(getIntent().getStringExtra("extra_live_room_name"));
    }

    public void initToolbarLayout() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A data uri takes priority: the id comes from its "id" query parameter and recordParams
        // is cleared, so a uri ending in ?id=42 gives liveId "42" and recordParams null. Without a
        // uri both values come from extras, and the stream url is read from extras in either case.
        if (uri != null) {
            liveId = uri.getQueryParameter("id");
            recordParams = null;
        } else {
            liveId = intent.getStringExtra("extra_live_id");
            recordParams = intent.getStringExtra("record_params");
        }
        liveUrl = intent.getStringExtra("extra_live_url");
        // The event is tracked on every call, so onCreate and onNewIntent both log it.
        AnalyticManager.trackEvent(this, "4000", "\u4e3b\u64ad\u7b80\u4ecb\uff1a\u5217\u8868\u5c55\u73b0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (detailLoaded) {
            getMenuInflater().inflate(R.menu.menu_live_detail_frame, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            RoomInfo itemInfo = detailView.getDetailItem();
            Bitmap bitmap = loadShareIcon(itemInfo);
            String description = buildShareText(itemInfo);
            // Both title and sinaDes embed the room name, and the category/label description is
            // passed as both description arguments.
            String title = getString(R.string.share_content_title, itemInfo.getRoomName());
            String sinaDes = getString(R.string.share_sina_content, itemInfo.getRoomName());
            ShareController sc = application.getAccountModule().getShareController();
            sc.setShareListener(this);
            sc.share(title, description, description, sinaDes, bitmap,
                    String.format("http://" + AMApplication.serverHost + getString(R.string.share_web_url_host),
                            itemInfo.getLiveId().toString()));
            AnalyticManager.trackEvent(application, "11003", "\u4e3b\u64ad\u754c\u9762-\u5206\u4eab");
            // The stat uses liveId from the intent, while the link above uses the id from the
            // loaded RoomInfo.
            StatApi.recordEvent(this, 120001, liveId);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the category name and each label name with a full-width comma. Category "Music" with
     * labels "Pop" and "Live" gives "Music，Pop，Live"; with no category the text starts with the
     * separator, as in "，Pop".
     */
    private String buildShareText(RoomInfo itemInfo) {
        StringBuilder sb = new StringBuilder();
        CategoryItem cate = itemInfo.getCategory();
        if (cate != null) {
            sb.append(cate.getName());
        }
        List<LiveLabel> labels = itemInfo.getLabels();
        for (int i = 0, size = labels.size(); i < size; i++) {
            sb.append("，").append(labels.get(i).getName());
        }
        return sb.toString();
    }

    private Bitmap loadShareIcon(RoomInfo itemInfo) {
        Bitmap bitmap = application.getImageLoader().loadBitmap(application,
                itemInfo.getMediaWrapper().getPreferred("media_icon"));
        // When the preferred icon cannot be loaded, the launcher icon is shared instead.
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        }
        return bitmap;
    }

    @Override
    protected String getToolbarTitle() {
        String title = getIntent().getStringExtra("extra_live_room_name");
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.live_detail_frame_title);
        }
        return title;
    }

    private void updateTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.live_detail_frame_title);
        }
        getToolbar().setTitle(title);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Follow results and network changes go to the detail view, while player-related messages
        // go only to the VideoBox and are dropped when there is none.
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL:
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                detailView.onMessage(msg);
                break;
            case R.id.MSG_APP_ACTION_DANMAKU_SWITCH_CHANGED:
            case R.id.MSG_APP_ACTION_MEDIA_PLAY_FLUSH:
            case R.id.MSG_MOB_STATUS_APK_INSTALLED:
            case R.id.MSG_MOB_STATUS_APK_UNINSTALLED:
                VideoBox videoBox = detailView.getVideoBox();
                if (videoBox != null) {
                    videoBox.onMessage(msg);
                }
                break;
            case R.id.MSG_APP_ACTION_DETAIL_LOAD_FINISH:
                detailLoaded = true;
                invalidateOptionsMenu();
                break;
            case R.id.MSG_APP_ACTION_MEDIA_NAV_BACK:
                VideoBox vb = detailView.getVideoBox();
                if (vb != null) {
                    vb.isPrepared();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume, pause, destroy and configuration changes are forwarded to the player, each with
        // a null check because the view may have no VideoBox.
        VideoBox vb = detailView.getVideoBox();
        if (vb != null) {
            vb.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoBox vb = detailView.getVideoBox();
        if (vb != null) {
            vb.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoBox vb = detailView.getVideoBox();
        if (vb != null) {
            vb.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VideoBox vb = detailView.getVideoBox();
        if (vb != null) {
            vb.handleConfigurationChanged(configuration);
        }
    }

    @Override
    public void onBackPressed() {
        VideoBox vb = detailView.getVideoBox();
        // Back leaves the screen only when there is no player or isPrepared() returns false.
        // Otherwise the press is consumed here and the activity stays open.
        if (vb == null || !vb.isPrepared()) {
            onBackNavigation();
        }
    }

    @Override
    protected void onBackNavigation() {
        gotoLogoActivity(true);
        finish();
    }

    @Override
    public void onShareSuccess(ShareController.ShareTarget target) {
        RoomInfo item = detailView.getDetailItem();
        // Reports the share with the loaded room's live id, the chosen target's label text and the
        // intent's record parameters, then confirms it with a toast.
        application.getAnchorTask().reportShare(application.getTaskScheduler().createReportShareTaskMark(), null,
                item.getLiveId(), getString(target.getLabelRes()), recordParams);
        CustomToast.makeText(application, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareCancel(ShareController.ShareTarget target) {
        CustomToast.makeText(application, R.string.share_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareFailed(ShareController.ShareTarget target, String msg) {
        CustomToast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }
}
