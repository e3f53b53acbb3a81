/*
 * Started service that passes each start intent carrying an action to the application's
 * ClientUpdateManager, and calls that manager's init() when the service is destroyed.
 */
package com.dorvevo.live.mob;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class ClientUpdateDownloadService extends Service {
    public static final String TAG = ClientUpdateDownloadService.class.getSimpleName();

    private AMApplication application;
    private ClientUpdateManager updateManager;

    @Override
    public void onCreate() {
        // Assumes the application is an AMApplication whose module already exists;
        // getUpdateManager reads it.
        this.application = ((AMApplication) getApplication());
        this.updateManager = application.getUpdateManager();
        Logger.logDebug(false, TAG, "------------------MobStateService create over");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent and an intent without an action are both ignored; handler exceptions are
        // printed and swallowed so the service keeps running.
        if (intent != null) {
            if (intent.getAction() == null)
                return;
            Logger.logDebug(false, TAG, "------------------intent.getAction(): " + intent.getAction());
            try {
                updateManager.handleServiceIntent(intent, startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        try {
            updateManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

}
