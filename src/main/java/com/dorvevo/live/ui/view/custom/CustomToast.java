package com.dorvevo.live.ui.view.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts. One toast is kept and reused, so a new message replaces the one on screen
 * instead of queuing behind it.
 */
public class CustomToast {

    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
