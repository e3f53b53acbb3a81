/*
 * Plays live rooms one after another in a single video box. loadNextPage asks queryListJoinList
 * for one page of rooms in the user's categories. onResult stores the rooms and resets listIndex,
 * and playNext sets up each room in order with a 30 timer. The player starts that timer when
 * rendering begins. The timer reaching status 0, playback completion, a player error, a failed URL
 * load, a left fling and the next button all call playNext. Past the last room, playNext loads
 * another page. The shared fields listIndex, linkSeeList and currentItem carry this sequence
 * between the callbacks.
 */
package com.dorvevo.live.view.linksee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.parse.DebouncedClickListener;
import com.dorvevo.live.player.HiPlayer;
import com.dorvevo.live.task.mark.LoadTaskMark;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.ui.widget.TimerProgressBar;
import com.dorvevo.live.view.media.VideoBox;

import java.util.List;

public class LinkSeeView extends CommonInfoView<LiveApplication> implements View.OnClickListener, TaskCallback, HiPlayer.CompletionListener,
        HiPlayer.ErrorListener, HiPlayer.InfoListener, TimerProgressBar.TimeStatusListener, VideoBox.OnLoadUrlListener {

    private View emptyLayout;
    private View errorLayout;
    private View mainLayout;

    private View flushView;
    private TextView sourceView;
    private VideoBox videoBox;
    private TimerProgressBar timeProgress;

    /**
     * Index of the next room to play in linkSeeList; onResult resets it to 0 for each new page.
     */
    private int listIndex = 0;
    private List<RoomInfo> linkSeeList;
    /**
     * The room last given to videoBox. Enter-room and the source text read it.
     */
    private RoomInfo currentItem;
    /**
     * Holds only the most recent tutorial dialog; that one is dismissed on detach.
     */
    private Dialog dialog;

    private int lastX; //上次事件的X坐标
    private int lastY; //上次事件的Y坐标
    private int downX; //按下的X坐标
    private int downY; //按下的Y坐标
    private int touchSlop; //系统允许滑动距离，超过这个值才被认为是滑动

    private GestureDetector gestureDetector;

    public LinkSeeView(Context context) {
        this(context, null);
    }

    public LinkSeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.link_see_view);
        this.emptyLayout = findViewById(R.id.link_see_empty_layout);
        this.errorLayout = findViewById(R.id.link_see_error_layout);
        this.mainLayout = findViewById(R.id.link_see_main_layout);
        this.flushView = findViewById(R.id.link_see_flush);
        this.sourceView = (TextView) findViewById(R.id.link_see_source);
        this.videoBox = (VideoBox) findViewById(R.id.link_see_video_box);
        this.timeProgress = (TimerProgressBar) findViewById(R.id.link_see_time_view);
        // The next button skips to the following room. It stops the current timer first, so an
        // earlier countdown cannot also advance.
        findViewById(R.id.link_see_next).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                CustomToast.makeText(getContext(), R.string.link_see_toast_manual_next, Toast.LENGTH_SHORT).show();
                timeProgress.stop();
                playNext();
                AnalyticManager.trackEvent(app, "12001", "点下一个-连连看");
            }
        });
        findViewById(R.id.link_see_enter_room).setOnClickListener(this);
        findViewById(R.id.link_see_try_again).setOnClickListener(this);
        this.flushView.setOnClickListener(this);
        this.timeProgress.setOnTimeStatusListener(this);
        this.videoBox.setOnLoadUrlListener(this);
        this.videoBox.setHiPlayerErrorListener(this);
        this.videoBox.setHiPlayerCompletionListener(this);
        this.videoBox.setHiPlayerInfoListener(this);
        this.videoBox.setCanFullscreen(false);
        this.videoBox.setCanShowMediaController(false);
        // These overlays stay hidden until onInfo reports that video rendering has started.
        this.flushView.setVisibility(View.INVISIBLE);
        this.sourceView.setVisibility(View.INVISIBLE);
        this.timeProgress.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // onTouchEvent feeds every touch event to this detector. A qualifying fling repeats the
        // next button's action without the analytics event.
        gestureDetector = new GestureDetector(context, new LinkSeeFlingListener(new LinkSeeFlingListener.FlingCallback() {
            @Override
            public void onTriggered() {
                CustomToast.makeText(getContext(), R.string.link_see_toast_manual_next, Toast.LENGTH_SHORT).show();
                timeProgress.stop();
                playNext();
            }
        }));
    }

    public void loadNextPage() {
        this.flushView.setVisibility(View.INVISIBLE);
        this.sourceView.setVisibility(View.INVISIBLE);
        this.timeProgress.setVisibility(View.INVISIBLE);
        this.timeProgress.stop();
        this.emptyLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.mainLayout.setVisibility(View.VISIBLE);
        // The load task mark is shared through the task scheduler. Once its page index reaches
        // getRecordNum it is reset before the next request. Example: page index 4 with a record
        // number of 4 triggers the reset.
        LoadTaskMark loadTaskMark = this.app.getTaskScheduler().getLoadTaskMark();
        PageInfo pageInfo = loadTaskMark.getPageInfo();
        if (pageInfo.getPageIndex() >= pageInfo.getRecordNum()) {
            loadTaskMark.reset();
            pageInfo = loadTaskMark.getPageInfo();
        }
        // Category ids from preferences are split into non-blank entries. Each request asks for a
        // page size of 1.
        List<String> channels = AccessChecker.splitNonBlank(this.app.getPreferenceStore().getCategoryIds());
        this.app.getAnchorTask().queryListJoinList(this, loadTaskMark, pageInfo.getNextPageIndex(), 1, channels);
    }

    private void playNext() {
        // The current stream is released even when the next step is loading a page instead of
        // playing.
        this.videoBox.release();
        // Before the first result linkSeeList is null, and every trigger of playNext does nothing.
        if (linkSeeList != null) {
            // Past the end, a new page is loaded instead. Example: with 3 rooms, calls play
            // indexes 0, 1 and 2, and the fourth call runs loadNextPage.
            if (listIndex > linkSeeList.size() - 1) {
                loadNextPage();
            } else {
                currentItem = linkSeeList.get(listIndex);
                videoBox.setup(currentItem);
                // Sets the countdown but does not start it; onInfo starts it once video renders.
                timeProgress.setTime(30);
                listIndex++;
            }
        }
    }

    private void refresh() {
        this.flushView.setVisibility(View.INVISIBLE);
        this.sourceView.setVisibility(View.INVISIBLE);
        this.timeProgress.setVisibility(View.INVISIBLE);
        this.timeProgress.stop();
        // Restarts playback of the room already set up, with the overlays hidden again until
        // rendering starts.
        this.videoBox.startPlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_see_flush:
                refresh();
                AnalyticManager.trackEvent(app, "12003", "点刷新-连连看");
                break;
            case R.id.link_see_enter_room:
                if (currentItem != null) {
                    FrameNavigator.openLiveDetail(getContext(), currentItem.getId(), currentItem.getHost() , false);
                    // Records the room id with the anchor history manager after opening its live
                    // detail.
                    app.getAnchorHistoryManager().addKeyword(currentItem.getId());
                    AnalyticManager.trackEvent(app, "12002", "点进入直播间-连连看");
                }
                break;
            case R.id.link_see_try_again:
                loadNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException e, Object data) {
        LoadTaskMark loadTaskMark = (LoadTaskMark) taskMark;
        // On status 0 the data must be a List<RoomInfo>. An empty list on page index 1 shows the
        // empty layout. An empty list on a later page sets listIndex to 0, and 0 is greater than
        // the last index of -1, so playNext loads another page.
        if (taskMark.getTaskStatus() == 0) {
            this.linkSeeList = (List<RoomInfo>) data;
            if (loadTaskMark.getPageInfo().getPageIndex() == 1 && this.linkSeeList.size() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.errorLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.GONE);
            } else {
                this.listIndex = 0;
                // When the view is not shown, the rooms are stored and playback waits for a later
                // call to playNext.
                if (isShown()) {
                    playNext();
                }
            }
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
            this.mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeStatusChanged(int time, int status) {
        // Status 5 only warns that the next room is coming; status 0 stops the timer and advances.
        if (status == 5) {
            CustomToast.makeText(getContext(), R.string.link_see_toast_auto_next, Toast.LENGTH_SHORT).show();
        } else if (status == 0) {
            this.timeProgress.stop();
            playNext();
        }
    }

    public void showTutorial() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.link_see_toturial, null);
        TimerProgressBar timeView = (TimerProgressBar) view.findViewById(R.id.link_see_toturial_time_view);
        timeView.setTime(30);
        dialog = new Dialog(getContext(), R.style.DialogTransparent);
        dialog.setContentView(view);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showChoiceTutorial() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.link_see_choice_toturial, null);
        dialog = new Dialog(getContext(), R.style.DialogTransparent);
        dialog.setContentView(view);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissDialog();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // When the network is gone this toasts and finishes the host. getContext() must be
                // an Activity or the cast throws.
                if (!NetworkChecker.isNetworkConnected(app)) {
                    CustomToast.makeText(getContext(), R.string.ink_see_network_no_connect, Toast.LENGTH_SHORT).show();
                    ((Activity) getContext()).finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Always returns true, so the view keeps receiving the gesture and the detector sees the
        // whole fling.
        return true;
    }

    public void reloadAll() {
        // Resumes the video box and then requests a fresh page, which replaces the list and
        // restarts from its first room.
        this.videoBox.resume();
        loadNextPage();
    }

    public void pause() {
        this.videoBox.pause();
        // The timer is stopped too, so a paused room is not skipped when the countdown would have
        // ended.
        timeProgress.stop();
    }

    public void stop() {
        this.videoBox.destroy();
    }

    public boolean isPlaying() {
        // Reports whether the video box is prepared, not whether frames are actually playing.
        return this.videoBox.isPrepared();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.videoBox.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onCompletion() {
        // A finished stream moves on to the next room.
        playNext();
    }

    @Override
    public void onError(int what, int extra) {
        // Any player error skips to the next room; what and extra are not examined.
        playNext();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The down point is kept so later moves in the same gesture are measured from it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is intercepted when x travel from the down point exceeds touch slop
                // and exceeds y travel from the down point. The gesture then reaches onTouchEvent.
                int deltaX = Math.abs(x - downX);
                int deltaY = Math.abs(y - downY);
                if (deltaX > touchSlop) {
                    if (deltaX > deltaY) {
                        isIntercept = true;
                    }
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return isIntercept;
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                flushView.setVisibility(View.VISIBLE);
                sourceView.setVisibility(View.VISIBLE);
                timeProgress.setVisibility(View.VISIBLE);
                // Shows the stream URL of currentItem, the room set up by the last playNext, and
                // then starts the countdown.
                String source = getResources().getString(R.string.ink_see_source, currentItem.getStreamUrl());
                sourceView.setText(source);
                timeProgress.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadUrlRequested() {

    }

    @Override
    public void onLoadUrlResult(boolean success) {
        // A failed URL load skips to the next room, the same as a player error.
        if (!success) {
            playNext();
        }
    }
}
