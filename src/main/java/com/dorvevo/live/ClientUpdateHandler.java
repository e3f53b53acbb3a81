package com.dorvevo.live;

import android.os.Message;
import android.widget.Toast;

import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.MainHandler;
import com.dorvevo.live.mob.task.mark.ClientUpdateTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.ui.view.custom.CustomToast;

/**
 * Runs the client update check and carries its result to the update screen (ClientUpdateFrame);
 * shows the update download in the notification bar.
 */
public class ClientUpdateHandler extends MainHandler implements TaskCallback {

    private LiveApplication app;

    public ClientUpdateHandler(LiveApplication app) {
        this.app = app;
    }

    /**
     * Asks the server for a newer client. isManual is true when the user started the check.
     */
    public void requestUpdate(boolean isManual) {
        ClientUpdateTaskMark mark = app.getTaskHolder().getClientUpdateTaskMark(isManual);
        app.getClientUpdateTask().requestClientUpdate(this, mark, isManual);
    }

    /**
     * An update found opens the update screen, which reads it from the update manager. A failed
     * manual check shows a toast.
     */
    @Override
    public void onResult(TaskMark mark, ActionException e, Object result) {
        if (mark instanceof ClientUpdateTaskMark) {
            if (mark.getTaskStatus() == 0 && result != null) {
                app.sendEmptyMessage(R.id.MSG_APP_STATUE_CLIENT_UPDATE);
                FrameNavigator.openClientUpdate(app);
            } else if (mark.getTaskStatus() == 2 && ((ClientUpdateTaskMark) mark).isManual()) {
                CustomToast.makeText(app, R.string.ota_update_failed_toast_text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The application's finished messages: the update download's progress, result and the tap on
     * the failure notification, which retries the download.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_START:
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_RETRY:
                app.getPushNotifier().showClientDownloading((ClientUpdateDownloadItem) msg.obj);
                break;
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_COMPLETE:
                app.getPushNotifier().showClientUpdateComplete((ClientUpdateDownloadItem) msg.obj);
                break;
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_FAIL:
                app.getPushNotifier().showClientUpdateFailed();
                break;
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_CANCEL:
            case R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_PAUSE:
                app.getPushNotifier().cancelClientDownloading();
                break;
            case R.id.MSG_APP_ACTION_CLIENT_UPDATE_FAIL:
                app.getUpdateManager().retryDownload();
                break;
        }
    }
}
