/*
 * Player screen that takes a room from its intent, either as a complete RoomInfo or as a live id
 * whose details LoadableVideoBox loads through a task mark. The inner VideoBox follows the
 * activity lifecycle: it is resumed in onResume, paused in onPause and destroyed in onDestroy, and
 * each pause reports the play span since the last resume. A back press may first show a dialog
 * suggesting the user follow the anchor. Handler messages are forwarded to the player, close the
 * screen, or end it when the network is lost.
 */
package com.dorvevo.live.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.task.mark.EmptyTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.ScreenOrientationListener;
import com.dorvevo.live.view.media.LoadableVideoBox;
import com.dorvevo.live.view.media.VideoBox;

public class VideoBoxFrame extends BaseActivity {

    private LoadableVideoBox loadableBox;
    private VideoBox videoBox;
    private long pauseTime;
    /**
     * Static, so the one-hour spacing between follow dialogs is shared by every VideoBoxFrame in
     * the process. It starts at 0, so the first eligible back press always passes the spacing
     * check.
     */
    private static long lastDialogTime;
    /**
     * Set on each resume. Both the play-log span in onPause and the two-minute watch check in
     * onBackPressed measure from it.
     */
    private long resumeTime;
    private String recordParams;
    private ScreenOrientationListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the extras written by FrameNavigator's openVideoBox methods; any of them may be
        // null.
        Intent arg = getIntent();
        RoomInfo liveDetailItem = (RoomInfo) arg.getSerializableExtra("extra_live_detail");
        String liveId = arg.getStringExtra("extra_live_id");
        recordParams = arg.getStringExtra("record_params");
        String obtainUrl = arg.getStringExtra("extra_live_url");
        loadableBox = new LoadableVideoBox(this);
        setContentView(loadableBox);
        loadableBox.setRecordParams(recordParams);
        // A supplied play URL is handed to the box before either the task mark or the RoomInfo is
        // applied.
        if (!StringUtils.isEmpty(obtainUrl))
            loadableBox.setVideoUrl(obtainUrl);

        // With neither a RoomInfo nor an id there is nothing to play, so the screen shows an error
        // and finishes. finish does not stop onCreate, so the later lines still run and videoBox
        // and orientationListener are non-null when onDestroy uses them.
        if (liveDetailItem == null) {
            if (StringUtils.isEmpty(liveId)) {
                CustomToast.makeText(this, R.string.video_box_params_error, Toast.LENGTH_SHORT).show();
                finish();
            } else
                loadableBox.bindTaskMark(application.getTaskScheduler().createLiveDetailTaskMark(liveId));
        } else {
            // A full RoomInfo needs no detail request and is applied directly.
            loadableBox.reload();
            loadableBox.setup(liveDetailItem);
        }

        // Read after the branches so it is set on every path, including the finishing one.
        videoBox = loadableBox.getVideoBox();

        // Runs for the whole life of the screen and is disabled in onDestroy.
        orientationListener = new ScreenOrientationListener(this);
        orientationListener.enable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoBox.resume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoBox.pause();
        pauseTime = System.currentTimeMillis();
        EmptyTaskMark emptyTaskMark = application.getTaskScheduler().createEmptyTaskMark();
        // Example: resumed at 10000 ms and paused at 70000 ms, the log covers 60000 ms. The report
        // is skipped while room details are not loaded, because the live id comes from the loaded
        // RoomInfo.
        RoomInfo liveDetailItem = loadableBox.getLiveDetailItem();
        if(liveDetailItem != null) {
            application.getAnchorTask().reportPlayLog(emptyTaskMark,null,liveDetailItem.getLiveId(),resumeTime,pauseTime,recordParams);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
        videoBox.destroy();
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        RoomInfo liveDetailItem = loadableBox.getLiveDetailItem();
        if (liveDetailItem != null) {
            // The dialog appears only when all four conditions hold: more than 120000 ms since the
            // last resume, more than 3600000 ms since the last dialog, online tips enabled, and
            // the anchor not yet followed. Example: resumed at t, back at t + 150000 and last
            // dialog at t - 4000000 gives 150000 > 120000 and 4150000 > 3600000, so the dialog
            // shows.
            if (currentTimeMillis - resumeTime > 2 * 60 * 1000
                    && currentTimeMillis - lastDialogTime > 60 * 60 * 1000
                    && application.getPreferenceStore().isOnlineTipsEnabled()
                    && !liveDetailItem.isFollowed()) {
                showFollowDialog();
                // Recording the time blocks another dialog for an hour. The return keeps the
                // screen open until one of the dialog's buttons finishes it.
                lastDialogTime = currentTimeMillis;
                return;
            }
            // The player handles back first: in full screen it leaves full screen and the frame
            // stays open. Otherwise back reaches closeFrame.
            if (videoBox.isPrepared()) {
                return;
            }
        }

        closeFrame();
    }


    /**
     * Builds the dialog from the shared common layout, using the middle action as cancel and the
     * right action as follow. Both buttons dismiss the dialog and finish the screen, and the
     * dialog's display and each button choice are sent as separate analytics events.
     */
    private void showFollowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.common_dialog_layout, null);

        final TextView cancel = (TextView) layout.findViewById(R.id.dialog_middle_action);
        cancel.setText(R.string.dialog_cancel);

        final TextView collection = (TextView) layout.findViewById(R.id.dialog_right_action);
        collection.setText(R.string.dialog_attention_action);


        TextView message = (TextView) layout.findViewById(R.id.dialog_content_message);
        message.setText(R.string.dialog_attention_tips_content_info);

        builder.setView(layout);

        final Dialog dialog = builder.create();

        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time. Following is skipped when it is null, but
                // the screen still closes.
                RoomInfo liveDetailItem = loadableBox.getLiveDetailItem();

                if (liveDetailItem != null) {
                    //关注
                    application.getFollowPushHandler().followAnchor(liveDetailItem, 2);
                }
                dialog.dismiss();
                // Uses finish() directly, so gotoLogoActivity is not called on this path, unlike
                // closeFrame.
                finish();
                AnalyticManager.trackEvent(application, "14001", "点击关注-推荐关注");
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                AnalyticManager.trackEvent(application, "14002", "点击取消-推荐关注");
            }
        });

        dialog.show();
        AnalyticManager.trackEvent(application, "14000", "确认界面弹出-推荐关注");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A nav-back action closes the screen the same way as a plain back. Play-flush and follow
        // success or failure are passed on to the player, and a network change ends the screen
        // when no connection remains.
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_MEDIA_NAV_BACK:
                closeFrame();
                break;
            case R.id.MSG_APP_ACTION_MEDIA_PLAY_FLUSH:
                videoBox.onMessage(msg);
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL:
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
                videoBox.onMessage(msg);
                break;

            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // With no connection at all, the screen finishes and a long toast says why.
                if (!NetworkChecker.isNetworkConnected(application)) {
                    finish();
                    CustomToast.makeText(this, R.string.media_play_toast_network_unconnect, Toast.LENGTH_LONG).show();
                } else if (!NetworkChecker.isWifiConnected(application)) {
                }
                break;


        }
    }

    /**
     * gotoLogoActivity(true) runs before finish() on every close through this method.
     */
    protected void closeFrame() {
        gotoLogoActivity(true);
        finish();
    }

}
