package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.widget.CircleAnimsLoadingView;

/**
 * Shows the content view, a loading view or an empty view in the content's place, driven by the
 * status of its TaskMark.
 */
public abstract class LoadableView<A extends AMApplication> extends CommonInfoView<A> implements TaskCallback {
    public static final String TAG = LoadableView.class.getSimpleName();

    protected View contentView;
    protected View loadingView;
    private View emptyView;
    private StatusFrame statusFrame;
    protected TaskMark taskMark;

    private boolean autoLoad;
    private boolean resumeRefresh;
    private boolean hidden;

    private LoadState loadState;

    public LoadableView(Context context) {
        super(context);
        autoLoad = true;
        // Starts as OVER, so content shows until a mark reports otherwise.
        loadState = LoadState.OVER;
    }

    public LoadableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoLoad = true;
        loadState = LoadState.OVER;
    }

    public int getAnalyticViewMark() {
        return 0;
    }

    public TaskMark getTaskMark() {
        return taskMark;
    }

    public void setAutoLoad(boolean auto) {
        autoLoad = auto;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * With true, the mark is loaded again from its start each time the window shows again after
     * being hidden, e.g. when the user comes back from another screen.
     */
    public void setResumeRefresh(boolean resumeRefresh) {
        this.resumeRefresh = resumeRefresh;
    }

    /**
     * Binds the mark and loads it. The content view, the empty view and the status frame are built
     * on the first bind, after the subclass has set its own fields.
     */
    public void bindTaskMark(TaskMark taskMark) {
        this.taskMark = taskMark;
        if (contentView == null) {
            initViews();
        }
        loadData(0);
        applyTaskMark(this.taskMark);
    }

    private void initViews() {
        contentView = createContentView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0F;
        addView(contentView, params);
        emptyView = createEmptyView();
        // The status frame sits under the content: a loading strip while more data loads, or the
        // retry strip after an error.
        statusFrame = new StatusFrame(getContext());
        addView(statusFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        statusFrame.hide();
    }

    /**
     * A null mark means OVER. Status 0 maps to OVER, 1 to DOING, 2 to ERROR and 3 to WAIT; any
     * other status throws.
     */
    protected void applyTaskMark(TaskMark taskMark) {
        if (taskMark == null) {
            loadState = LoadState.OVER;
        } else {
            switch (taskMark.getTaskStatus()) {
                case 0:
                    loadState = LoadState.OVER;
                    break;
                case 1:
                    loadState = LoadState.DOING;
                    break;
                case 2:
                    loadState = LoadState.ERROR;
                    break;
                case 3:
                    loadState = LoadState.WAIT;
                    break;
                default:
                    throw new IllegalArgumentException("unknow status taskMark: " + taskMark);
            }
        }

        // The status frame is refreshed when this message is handled, not inline here.
        postEmptyMessage(R.id.mui__mm_update_load_state_id);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
        if (msg.what == R.id.mui__mm_update_load_state_id) {
            refreshStatusFrame();
        } else if (msg.what == R.id.mui__delay_flush_view) {
            refreshLayout();
        }
    }

    private void refreshStatusFrame() {
        // With no status frame, only the content view is refreshed, whatever the state.
        if (statusFrame == null) {
            updateContentVisibility();
            return;
        }
        switch (loadState) {
            case OVER:
                updateContentVisibility();
                statusFrame.hide();
                break;
            case DOING:
                // The frame only shows its own loading state while content is already on screen
                if (isEmpty() || loadingView != null || taskMark.getTaskType() == 1) {
                    updateContentVisibility();
                    statusFrame.hideRetry();
                    return;
                }
                statusFrame.showLoading();
                break;
            case ERROR:
                updateContentVisibility();
                statusFrame.showError();
                break;
            case WAIT:
                statusFrame.showWait();
                break;
            default:
                throw new IllegalArgumentException("unknow status lastNoteState: " + loadState);
        }
    }

    private void removeLoadingViews() {
        // Nulled so the next showLoadingView builds a fresh loading view.
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }

        if (emptyView != null) {
            // The empty view is detached but kept; updateContentVisibility adds it back when it is
            // missing.
            removeView(emptyView);
        }

        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingView() {
        // Created once and added at the content view's index, with height 0 and weight 1, so it
        // fills the content's slot.
        if (loadingView == null) {
            loadingView = createLoadingView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1.0F;
            int index = indexOfChild(contentView);
            addView(loadingView, index, layoutParams);
        }

        // Expects contentView to be set.
        contentView.setVisibility(View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected View createLoadingView(Context context) {
        return new CircleAnimsLoadingView(getContext());
    }

    /**
     * Shown in the content's place when the mark has loaded nothing; null means no empty view.
     */
    protected View createEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.no_data_empty_view, this, false);
    }

    /**
     * Background of the status frame's retry strip; the frame lays its retry button over it.
     */
    protected View createStatusWaitView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
    }

    /**
     * The status frame's loading indicator, shown while more data loads under existing content.
     */
    protected View createStatusLoadingView() {
        return new ProgressBar(getContext());
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException exception, Object out) {
        onDataLoaded(taskMark, exception, out);
    }

    public void onDataLoaded(TaskMark taskMark, ActionException exception, Object out) {
        // Ignores changes for other marks. The view is flushed before the load state is updated.
        if (taskMark == this.taskMark) {
            refreshLayout();
            applyTaskMark(taskMark);
        }
    }

    protected boolean isErrorOrWait() {
        // Statuses 2 and 3 are ERROR and WAIT.
        return taskMark != null && (taskMark.getTaskStatus() == 2 || taskMark.getTaskStatus() == 3);
    }

    protected void retry() {
        if (taskMark != null) {
            // Task type 1 (a refresh) starts the refresh again. Other types move the mark to WAIT
            // and load with type 0.
            if (taskMark.getTaskType() == 1) {
                startRefresh();
            } else {
                taskMark.setTaskStatus(3);
                loadData(0);
            }
        }
    }

    /**
     * Loads the mark again from its start. Refuses while the mark is DOING (status 1). Returns
     * whether the mark was reset.
     */
    public boolean startRefresh() {
        if (taskMark != null && taskMark.getTaskStatus() != 1) {
            taskMark.reset();
            loadData(1);
            return true;
        }
        return false;
    }

    /**
     * Builds the content if it is not there yet, e.g. to fill it without a mark, and loads a bound
     * mark again from its start.
     */
    public void reload() {
        if (contentView == null) {
            initViews();
        }
        startRefresh();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            hidden = true;
        } else if (hidden) {
            hidden = false;
            if (resumeRefresh) {
                startRefresh();
            }
        }
    }

    protected abstract View createContentView();

    /**
     * Loads the bound mark; type 0 loads on, type 1 reloads from the start.
     */
    protected abstract void loadData(int loadType);

    public abstract boolean isEmpty();

    /**
     * Also runs when the delayed flush message arrives.
     */
    public void refreshLayout() {
        updateContentVisibility();
    }

    protected void updateContentVisibility() {
        // With no mark, or with data present, the content view is shown and any loading or empty
        // view is removed.
        if ((taskMark == null || !isEmpty())) {
            removeLoadingViews();
            return;
        }

        // Empty with loading finished (status 0 or 2): the empty view is shown if one exists,
        // otherwise the plain content. Empty and not finished: the loading view is shown.
        if (taskMark.getTaskStatus() == 0 || taskMark.getTaskStatus() == 2) {
            if (loadingView != null) {
                removeView(loadingView);
                loadingView = null;
            }
            if (emptyView != null) {
                if (indexOfChild(emptyView) == -1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    params.weight = 1.0F;
                    int index = indexOfChild(contentView);
                    addView(emptyView, index, params);
                }
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                removeLoadingViews();
            }
        } else {
            showLoadingView();
        }
    }

    private enum LoadState {
        OVER, DOING, ERROR, WAIT
    }

    /**
     * Strip with a retry button and a loading indicator. Its clicks go to the owning LoadableView.
     */
    protected class StatusFrame extends FrameLayout implements View.OnClickListener {
        protected View waitView;
        protected Button retryButton;
        protected View loadingView;

        public void showLoading() {
            StatusFrame.this.setVisibility(View.VISIBLE);
            this.waitView.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Hides only the button; the frame and loading indicator keep their visibility.
         */
        public void hideRetry() {
            this.waitView.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
        }

        public void showError() {
            StatusFrame.this.setVisibility(View.VISIBLE);
            this.waitView.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            this.retryButton.setText(R.string.mui__load_error_retry);
            this.loadingView.setVisibility(View.GONE);
        }

        /**
         * Same as showError except for the button text.
         */
        public void showWait() {
            StatusFrame.this.setVisibility(View.VISIBLE);
            this.waitView.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            this.retryButton.setText(R.string.mui__load_wait);
            this.loadingView.setVisibility(View.GONE);
        }

        public void hide() {
            StatusFrame.this.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Acts only on the wait button, and only while the owner's mark is in ERROR or WAIT. It
            // hides itself before calling retry.
            if ((v.getId() == R.id.mui_load_wait_button_id) && (isErrorOrWait())) {
                hide();
                retry();
            }
        }

        protected StatusFrame(Context context) {
            super(context);
            waitView = createStatusWaitView();
            addView(waitView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            loadingView = createStatusLoadingView();
            addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            retryButton = new Button(context);
            retryButton.setId(R.id.mui_load_wait_button_id);
            retryButton.setOnClickListener(this);
            addView(retryButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

}
