package com.dorvevo.live.task.invoke;

import android.os.Bundle;
import android.os.Message;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;

/**
 * Posts the push-activity notification; for bus type 9 it first fetches the room detail and posts
 * from onResult.
 */
public class PushNotifyTask extends AppInvokeTracker implements TaskCallback {

    /**
     * Kept between handleResponse and onResult so that the detail callback can attach the
     * original push payload.
     */
    private PublicPushMsgData publicPushMsgData;

    public PushNotifyTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        LiveApplication liveApplication = (LiveApplication) application;
        publicPushMsgData = (PublicPushMsgData) taskContext.getResult();
        // bus type 9: load the live room detail before notifying
        if (9 == publicPushMsgData.getBusType()) {
            LiveDetailTaskMark liveDetailTaskMark = liveApplication.getTaskScheduler().createLiveDetailTaskMark(publicPushMsgData.getBusId());
            // This task is passed as the callback, so the detail result arrives in onResult
            // below.
            liveApplication.getAnchorTask().queryLiveDetail(this, liveDetailTaskMark, liveDetailTaskMark.getId(), "", this);
        } else {
            Message msg = Message.obtain();
            msg.what = R.id.MSG_APP_ACTION_PUSH_ACTIVITY_NOTIFY;
            msg.obj = publicPushMsgData;
            application.postMessage(msg);
        }
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException e, Object result) {
        // Only a LiveDetailTaskMark with status 0 is handled; if the room has no anchor, nothing
        // is posted.
        if (taskMark instanceof LiveDetailTaskMark && taskMark.getTaskStatus() == 0) {
            RoomInfo roomInfo = (RoomInfo) result;
            if (roomInfo.getAnchor() != null) {
                Bundle bundle = new Bundle();
                // The room info travels in the bundle under "key_anchor", and the push data
                // travels in obj.
                bundle.putSerializable("key_anchor", roomInfo);
                Message msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_PUSH_ACTIVITY_NOTIFY;
                msg.obj = publicPushMsgData;
                msg.setData(bundle);
                application.postMessage(msg);
            }
        }

    }
}
