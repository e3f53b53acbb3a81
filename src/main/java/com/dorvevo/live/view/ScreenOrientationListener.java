/*
 * Turns device tilt readings into portrait, landscape or reverse landscape and applies each new
 * one to the Activity it was built with. Only readings within 10 degrees of an axis count; all
 * others, and flat-device readings, are ignored. The first recognised orientation is only stored,
 * and later ones are applied just when they differ from the last.
 */
package com.dorvevo.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

public class ScreenOrientationListener extends OrientationEventListener {
    public ScreenOrientationListener(Context context) {
        super(context);
        // Held weakly so the listener does not keep the Activity reachable; once it is collected,
        // readings are dropped.
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void enable() {
        super.enable();
        enabled = true;
    }

    @Override
    public void disable() {
        super.disable();
        enabled = false;
    }

    private boolean enabled = false;

    private int lastOrientation = -1;

    private WeakReference<Context> contextRef;

    @Override
    public void onOrientationChanged(int orientation) {
        Context ctx = contextRef.get();
        if (ctx == null) {
            return;
        }
        if (!(ctx instanceof Activity)) {
            return;
        }
        long now = System.currentTimeMillis();

        if (now - lastChangeTime > TIME_INTERVAL) {
            lastChangeTime = now;
        }
        // ORIENTATION_UNKNOWN is reported when the device lies flat.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int state;
        // For example, 355 or 5 gives portrait, 90 gives reverse landscape and 270 gives
        // landscape, while 45 or 180 is ignored.
        if (orientation > 350 || orientation < 10) {
            state = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation > 80 && orientation < 100) {
            state = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 260 && orientation < 280) {
            state = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }

        if (state == lastOrientation) {
            return;
        }
        // The first detected orientation is only recorded, not applied
        boolean isActive = lastOrientation != -1;
        lastOrientation = state;

        if (isActive) {
            ((Activity) ctx).setRequestedOrientation(state);
        }

    }

    private long lastChangeTime = 0;
    private static final long TIME_INTERVAL = 3 * 1000;
}
