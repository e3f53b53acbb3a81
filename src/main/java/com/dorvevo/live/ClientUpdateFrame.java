/*
 * Shows the pending client update's version, release time and description, and on confirmation
 * opens the download task's URL with BrowserLauncher. onCreate takes the ClientUpdateManager from
 * the application, and bindUpdateInfo fills the views from it. If the manager has no update info,
 * the screen shows a toast and finishes instead. Both buttons close the activity.
 */
package com.dorvevo.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.mob.ClientUpdateManager;
import com.dorvevo.live.mob.update.UpdateDownloadTask;
import com.dorvevo.live.mob.update.UpdateInfo;
import com.dorvevo.live.mob.util.BrowserLauncher;

public class ClientUpdateFrame extends BaseActivity implements View.OnClickListener {
    private UpdateDownloadTask updateTask;
    private ClientUpdateManager updateManager;
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_update_layout);

        // The cast assumes the application object is a LiveApplication. The manager supplies both
        // the update info and the download task for this screen.
        updateManager = ((LiveApplication) app).getClientUpdateManager();

        bindUpdateInfo();
    }

    /**
     * Buttons are wired only when update info exists, so the failure path leaves nothing
     * clickable.
     */
    private void bindUpdateInfo() {

        updateInfo = updateManager.getUpdateInfo();

        if (updateInfo != null) {

            TextView title = (TextView) findViewById(R.id.title);
            title.setText(getString(R.string.client_update_dialog_title, updateInfo.getVersionName()));

            TextView version = (TextView) findViewById(R.id.version);
            version.setText(getString(R.string.client_update_dialog_version_prefix, updateInfo.getVersionName()));

            TextView time = (TextView) findViewById(R.id.time);
            time.setText(getString(R.string.client_update_dialog_time_prefix, updateInfo.getReleaseTime()));

            TextView describe = (TextView) findViewById(R.id.describe);
            describe.setText(updateInfo.getDescription());

            updateTask = updateManager.getDownloadTask();

            TextView ok = (TextView) findViewById(R.id.ok);
            ok.setOnClickListener(this);
            ok.setOnClickListener(this);

            findViewById(R.id.cancel).setOnClickListener(this);

        } else {
            // The update information is no longer available
            Toast.makeText(app, R.string.ota_update_failed_toast_text, Toast.LENGTH_SHORT).show();
            // Finishing here means an empty dialog is never shown.
            finish();
        }

    }

    /**
     * The task is read again instead of using the field set in bindUpdateInfo, so a task that
     * changed after the screen opened is seen. With no task, or any status other than 3, nothing
     * is opened.
     */
    private void installUpdate() {

        updateTask = updateManager.getDownloadTask();

        if (updateTask != null && updateTask.getStatus() == 3) {
            BrowserLauncher.open(this, updateTask.getUrl());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The activity closes after installUpdate whether or not a URL was opened.
            case R.id.ok:
                installUpdate();
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

}
