/*
 * Adds a scrolling-comment overlay on top of VideoBox playback. Player events (rendering start, a
 * fullscreen toggle, the app-wide switch message) call refreshDanmaku, which opens a DanmakuClient
 * chosen by the room's provider and registers this box as its listener. The client's callbacks
 * then drive the overlay: onStarted lazily creates the DanmakuView and shows it, onDanmaku queues
 * each incoming text, and onStopped hides it. Pause, completion, player error and switching off
 * each close the client and hide the view. The controller cached in onInfo decides both whether
 * the switch button appears and whether a client is opened at all.
 */
package com.dorvevo.live.view.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.danmaku.DanmakuClient;
import com.dorvevo.live.danmaku.PandaDanmakuClient;
import com.dorvevo.live.danmaku.QuanminDanmakuClient;
import com.dorvevo.live.view.danmaku.DanmakuItem;
import com.dorvevo.live.view.danmaku.DanmakuView;

/**
 * 在VideoBox基础上加入弹幕逻辑
 *
 */
public class DanmakuVideoBox extends VideoBox implements DanmakuClient.DanmakuListener {
    public DanmakuVideoBox(Context context) {
        this(context, null);
    }

    public DanmakuVideoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 弹幕视图控件
     */
    private DanmakuView danmakuView;
    /**
     * 弹幕获取
     */
    private DanmakuClient danmakuPresenter;
    /**
     * The user's switch state, taken from the switch message; it starts true, and while it is
     * false refreshDanmaku opens no client.
     */
    private boolean danmakuEnabled = true;
    /**
     * A separate copy of the parent's controller, assigned only in onInfo; until the first info
     * event it is null, so onStarted hides the view and refreshDanmaku opens nothing.
     */
    private VideoBoxMediaController mediaController;

    @Override
    public void pause() {
        super.pause();
        // Resume is not overridden, so danmaku come back only when refreshDanmaku runs again: on
        // rendering start, a fullscreen click or the switch turning on.
        releaseDanmakuPresenter();
        hideDanmakuView();
    }

    // 监听弹幕开关
    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        if (message.what == R.id.MSG_APP_ACTION_DANMAKU_SWITCH_CHANGED) {
            boolean enabled = (Boolean) message.obj;
            if (enabled) {
                danmakuEnabled = true;
                refreshDanmaku();
            } else {
                danmakuEnabled = false;
                releaseDanmakuPresenter();
                hideDanmakuView();
            }
        }
    }

    // 播放完毕时关闭弹幕开关
    @Override
    public void onCompletion() {
        super.onCompletion();
        // Unchecks the controller's switch so the button matches the closed client; danmakuEnabled
        // itself is left as it was.
        setMediaControllerDanmakuSwitchChecked(false);
        releaseDanmakuPresenter();
        hideDanmakuView();
    }

    // 播放器发生错误时关闭弹幕开关
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        setMediaControllerDanmakuSwitchChecked(false);
        releaseDanmakuPresenter();
        hideDanmakuView();
    }

    private void setMediaControllerDanmakuSwitchChecked(boolean enabled) {
        if (!isDanmakuSupported() || !getCanShowMediaController() || mediaController == null) {
            return;
        }
        mediaController.setDanmakuSwitchChecked(enabled);
    }

    // 监听播放器的准备事件，以展示弹幕开关
    @Override
    public void onInfo(int what, int extra) {
        // Cached before super.onInfo so that refreshDanmaku below already sees the controller.
        mediaController = getMediaController();
        if (getCanShowMediaController() && mediaController != null) {
            boolean supported = isDanmakuSupported();
            // The switch is shown only for providers that have a client class, as decided by
            // isDanmakuSupported.
            mediaController.setDanmakuSwitchVisibility(supported);
        }

        super.onInfo(what, extra);

        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            refreshDanmaku();
        }
    }

    // 切换全屏/小屏需要来回切换弹幕视图
    @Override
    public void onFullscreenClick(View v) {
        super.onFullscreenClick(v);
        refreshDanmaku();
    }

    @Override
    public void onStarted() {
        if (!getCanShowMediaController() || mediaController == null) {
            releaseDanmakuPresenter();
            hideDanmakuView();
            return;
        }

        if (danmakuView == null) {
            danmakuView = new DanmakuView(getContext());
            try {
                ViewGroup viewParent = mediaController.getAnchorView();
                // 加入在 MediaController 之下
                int index = viewParent.indexOfChild(mediaController);
                viewParent.addView(danmakuView, index == 0 ? 0 : index - 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } catch (Throwable e) {
                FrameLayout rootView = (FrameLayout) findViewById(R.id.video_box_layout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                rootView.addView(danmakuView, params);
            }
        }
        danmakuView.setVisibility(View.VISIBLE);
        danmakuView.show();
    }

    @Override
    public void onError(String error) {
        // 无需处理
    }

    @Override
    public void onStopped() {
        hideDanmakuView();
    }

    @Override
    public void onDanmaku(String text) {
        // Text that arrives before onStarted or after the view is hidden is dropped, not buffered.
        if (danmakuView == null || !danmakuView.isShowing()) {
            return;
        }
        // Each item is sized against the overlay's width at the moment the text arrives.
        DanmakuItem item = new DanmakuItem(getContext(), text, danmakuView.getWidth());
        danmakuView.addPending(item);
    }

    private void refreshDanmaku() {
        // The previous client is closed before any new one is opened, whichever early return
        // follows.
        releaseDanmakuPresenter();
        if (!danmakuEnabled || liveDetailItem == null) {
            return;
        }
        if (!isPlaying()) {
            // 暂停时需隐藏弹幕视图
            hideDanmakuView();
            return;
        }

        if (!getCanShowMediaController() || mediaController == null) {
            return;
        }
        danmakuPresenter = createDanmakuPresenter();
        if (danmakuPresenter == null) {
            return;
        }
        String url = liveDetailItem.getDanmakuUrl();
        // With an empty URL the client is created but neither given a listener nor started.
        if (!TextUtils.isEmpty(url)) {
            danmakuPresenter.setListener(this);
            danmakuPresenter.start(url);
        }
    }

    private void releaseDanmakuPresenter() {
        if (danmakuPresenter != null) {
            danmakuPresenter.close();
        }
    }

    private void hideDanmakuView() {
        if (danmakuView != null) {
            danmakuView.setVisibility(View.GONE);
            danmakuView.hide();
        }
    }

    /**
     * Must list the same provider values as createDanmakuPresenter, or the switch would show with
     * no client behind it.
     */
    private boolean isDanmakuSupported() {
        if (liveDetailItem == null) {
            return false;
        }
        switch (liveDetailItem.getProvider()) {
            case 13:
            case 16:
                return true;
            default:
                return false;
        }
    }

    private DanmakuClient createDanmakuPresenter() {
        if (liveDetailItem == null) {
            return null;
        }
        switch (liveDetailItem.getProvider()) {
            case 13:
                return new PandaDanmakuClient();
            case 16:
                return new QuanminDanmakuClient();
            default:
                return null;
        }
    }
}
