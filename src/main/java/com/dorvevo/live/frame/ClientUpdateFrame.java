/*
 * Shows the pending client update held by the update manager, with its version, time and
 * description. When there is no update info, it shows a failure toast and finishes at once. The ok
 * button's text depends on the download item and the network: state 3 or a Wi-Fi connection gives
 * the plain confirm text, and anything else gives the download size plus a not-on-Wi-Fi notice.
 * Both buttons finish the screen; ok first runs doUpdate, which chooses install, retry or start
 * from the download item's state.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.ClientUpdateManager;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.ui.view.custom.CustomToast;

public class ClientUpdateFrame extends BaseActivity implements View.OnClickListener {

    private ClientUpdateManager updateManager;

    private ClientUpdateInfo updateInfo;

    private ClientUpdateDownloadItem updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_update_layout);
        updateManager = app.getUpdateManager();
        showUpdateInfo();
    }

    private void showUpdateInfo() {

        updateInfo = updateManager.getUpdateInfo();
        if (updateInfo != null) {
            ((TextView) findViewById(R.id.title)).setText(R.string.client_update_dialog_title);
            ((TextView) findViewById(R.id.version)).setText(getString(R.string.client_update_dialog_version_prefix, updateInfo.getVersion()));
            ((TextView) findViewById(R.id.time)).setText(getString(R.string.client_update_dialog_time_prefix, updateInfo.getUpdateTime()));
            ((TextView) findViewById(R.id.describe)).setText(updateInfo.getContent());
            TextView okButton = (TextView) findViewById(R.id.ok);
            okButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);
            // doUpdate fetches the item again, so a click acts on the manager's item at click
            // time, not on this one.
            updateTask = updateManager.getDownloadItem();

            TextView notWifiDesView = (TextView) findViewById(R.id.notWifiDes);

            if (null != updateTask && updateTask.getState() == 3) {
                notWifiDesView.setVisibility(View.GONE);
                okButton.setText(R.string.client_update_dialog_ok);
            } else {
                if (NetworkChecker.isWifiConnected(app)) {
                    notWifiDesView.setVisibility(View.GONE);
                    okButton.setText(R.string.client_update_dialog_ok);
                } else {
                    notWifiDesView.setVisibility(View.VISIBLE);
                    // getSize is widened to double for AccessChecker.formatSize, and the result
                    // fills the download string resource.
                    okButton.setText(getResources().getString(R.string.client_update_dialog_download, AccessChecker.formatSize((double) updateInfo.getSize())));
                }
            }
        } else {
            CustomToast.makeText(app, R.string.ota_update_failed_toast_text, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                doUpdate();
                finish();
                break;
        }
    }

    /**
     * Only states 3, 2 and 1 have a branch, so an item in any other state leaves nothing started.
     * With no item at all, a new download starts.
     */
    private void doUpdate() {
        ClientUpdateManager updateManager = app.getUpdateManager();
        updateTask = updateManager.getDownloadItem();
        if (updateTask != null) {
            if (updateTask.getState() == 3) {
                ApkUtils.install(this, updateTask.getSavePath());
            } else if (updateTask.getState() == 2) {
                updateManager.retryDownload();
            } else if (updateTask.getState() == 1) {
                // Flags are set to 0 before the item is handed back to startDownloadItem.
                updateTask.setFlags(0);
                updateManager.startDownloadItem(updateTask);
            }
        } else {
            updateManager.startDownload();
        }
    }
}
