package com.dorvevo.live;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The about page's hidden entry (six quick taps on the icon): shows the channel and the device
 * information the requests carry.
 */
public class HiddenEntryManager {

    private final LiveApplication app;

    public HiddenEntryManager(LiveApplication app) {
        this.app = app;
    }

    public void open(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(app.getChannelId())
                .setMessage(app.getDeviceInfo().toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
