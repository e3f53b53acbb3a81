package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevo.play.mob.service.ServiceException;
import com.dorvevo.play.mob.task.DataSource;
import com.dorvevo.play.mob.task.mark.TaskMark;
import com.dorvevo.play.ui.IdRes;
import com.dorvevo.play.ui.view.CommonInfoView;
import com.dorvevo.play.ui.widget.CircleAnimsLoadingView;

/**
 * Shows the content view, a loading view or an empty view in the content's place, driven by the
 * status of its TaskMark.
 */
public abstract class LoadableView extends CommonInfoView implements DataSource {
    public static final String TAG = LoadableView.class.getSimpleName();

    protected View contentView;
    protected View loadingView;
    private View emptyView;
    private LoadableView$StatusFrame statusFrame;
    protected TaskMark taskMark;

    private boolean autoLoad;
    private final int shortDelay = 50;
    private final int longDelay = 200;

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

    /**
     * A null mark means OVER. Status 0 maps to OVER, 1 to DOING, 2 to ERROR and 3 to WAIT; any
     * other status throws.
     */
    private void updateLoadState(TaskMark taskMark) {
        if (taskMark == null) {
            loadState = LoadState.OVER;
        } else {
            switch (taskMark.getStatus()) {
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
        sendEmptyMessage(IdRes.mui__mm_update_load_state_id);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == IdRes.mui__mm_update_load_state_id) {
            refreshStatusFrame();
        } else if (msg.what == IdRes.mui__delay_flush_view) {
            flushView();
        }
    }

    private void refreshStatusFrame() {
        // With no status frame, only the content view is refreshed, whatever the state.
        if (statusFrame == null) {
            refreshContentView();
            return;
        }
        switch (loadState) {
            case OVER:
                refreshContentView();
                statusFrame.hide();
                break;
            case DOING:
                // The frame only shows its own loading state while content is already on screen
                if (isEmpty() || loadingView != null || taskMark.getLoadType() == 1) {
                    refreshContentView();
                    statusFrame.hideRetry();
                    return;
                }
                statusFrame.showLoading();
                break;
            case ERROR:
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
            // The empty view is detached but kept; refreshContentView adds it back when it is
            // missing.
            removeView(emptyView);
        }

        if (contentView != null && contentView.getVisibility() != 0) {
            contentView.setVisibility(0);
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

    protected void setTaskMark(TaskMark taskMark) {
        // Only null, the current mark, or a mark matching it is accepted; anything else throws.
        if (taskMark != null && taskMark != this.taskMark && !taskMark.matches(this.taskMark)) {
            throw new IllegalArgumentException("aTaskMark 不被接受：" + taskMark);
        }
        updateLoadState(taskMark);
    }

    @Override
    public void onDataChanged(TaskMark taskMark, ServiceException exception, Object out) {
        // Ignores changes for other marks. The view is flushed before the load state is updated.
        if ((taskMark == this.taskMark) || (taskMark.matches(this.taskMark))) {
            flushView();
            setTaskMark(taskMark);
        }
    }

    protected boolean isErrorOrWait() {
        // Statuses 2 and 3 are ERROR and WAIT.
        return taskMark != null && (taskMark.getStatus() == 2 || taskMark.getStatus() == 3);
    }

    protected void retry() {
        if (taskMark != null) {
            // Load type 0 moves the mark to WAIT and notifies the subclass with 0. Load type 1
            // resets it through cancelTask. Other types do nothing.
            if (taskMark.getLoadType() == 0) {
                taskMark.setStatus(3);
                onTaskStateChanged(0);
            } else if (taskMark.getLoadType() == 1) {
                cancelTask();
            }
        }
    }

    public boolean cancelTask() {
        // Refuses while the mark is DOING (status 1). Returns whether the mark was reset.
        if (taskMark != null && taskMark.getStatus() != 1) {
            taskMark.reset();
            onTaskStateChanged(1);
            return true;
        }
        return false;
    }

    protected abstract void onTaskStateChanged(int state);

    public abstract boolean isEmpty();

    /**
     * Also runs when the delayed flush message arrives.
     */
    public void flushView() {
        refreshContentView();
    }

    protected void refreshContentView() {
        // With no mark, or with data present, the content view is shown and any loading or empty
        // view is removed.
        if ((taskMark == null || !isEmpty())) {
            removeLoadingViews();
            return;
        }

        // Empty with loading finished: the empty view is shown if one exists, otherwise the plain
        // content. Empty and not finished: the loading view is shown.
        if (taskMark.isLoadEnd()) {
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

}
