package com.dorvevo.live.ui.widget.switchcompat;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The app's on/off switch, a SwitchCompat that can be declared in layouts under this name.
 */
public class FixedSwitchCompat extends SwitchCompat {

    public FixedSwitchCompat(Context context) {
        super(context);
    }

    public FixedSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
