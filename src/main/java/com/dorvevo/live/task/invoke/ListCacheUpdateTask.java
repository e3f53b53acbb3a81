/*
 * Refreshes one of two cached tab lists. Tasks marked with SwitchTaskMark work on the primary
 * tabs, and any other mark works on the secondary tabs. onPrepare clears the chosen list before
 * the call, handleResponse stores the new list, and onFinish posts a one-time first-load message
 * when the switch mark is enabled.
 */
package com.dorvevo.live.task.invoke;

import android.os.Message;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.task.mark.SwitchTaskMark;

import java.util.List;

public class ListCacheUpdateTask extends AppInvokeTracker {

    public ListCacheUpdateTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    protected void onPrepare(TaskMark mark, TaskContext taskContext) {
        if (mark instanceof SwitchTaskMark) {
            ((LiveApplication) application).getDataCache().getPrimaryTabs().clear();
        } else {
            ((LiveApplication) application).getDataCache().getSecondaryTabs().clear();
        }
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        List<TypedItem> objs = (List<TypedItem>) taskContext.getResult();
        // A null result leaves the list as onPrepare cleared it, so the tabs stay empty instead of
        // keeping their old entries.
        if (objs == null)
            return;
        if (taskContext.getTask() instanceof SwitchTaskMark) {
            ((LiveApplication) application).getDataCache().setPrimaryTabs(objs);
        } else {
            ((LiveApplication) application).getDataCache().setSecondaryTabs(objs);
        }
    }

    @Override
    public void onFinish(TaskContext result) {
        // The mark is disabled before the message is posted, so later runs with the same mark
        // object skip the message.
        super.onFinish(result);
        //首次加载结束,发送一次消息
        if (result.getTask() instanceof SwitchTaskMark && ((SwitchTaskMark) result.getTask()).isEnabled()) {
            ((SwitchTaskMark) result.getTask()).setEnabled(false);//发完消息之后,就失效
            Message msg = Message.obtain();
            msg.what = R.id.MSG_MOB_STATUS_SHOW_FEATURE_FIRST_LOAD_OVER;
            application.postMessage(msg);
        }
    }
}
