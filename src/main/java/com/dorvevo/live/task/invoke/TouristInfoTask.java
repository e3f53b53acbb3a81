/*
 * Saves the uid from the tourist user info result into the device id store and logs it. A null
 * result leaves the stored uid unchanged.
 */
package com.dorvevo.live.task.invoke;

import android.util.Log;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.TouristUserInfo;

public class TouristInfoTask extends AppInvokeTracker {
    public TouristInfoTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        TouristUserInfo touristUserInfo = (TouristUserInfo) taskContext.getResult();
        if (touristUserInfo != null) {
            // Logs the uid at error level under the tag touristUserInfo before storing it.
            Log.e("touristUserInfo", touristUserInfo.getUid());
            application.getDeviceIdStore().setTouristUid(touristUserInfo.getUid());
        }
    }
}
