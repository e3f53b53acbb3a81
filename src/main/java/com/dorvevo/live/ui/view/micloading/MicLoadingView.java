/*
 * Builds, in code only, a vertical column on the common background: a ProgressBar above a gray
 * loading label.
 */
package com.dorvevo.live.ui.view.micloading;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvevo.live.R;

/**
 * Full-size loading view: a turning indicator above the loading text.
 */
public class MicLoadingView extends LinearLayout {

    public MicLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Centering puts both children in the middle of whatever size the parent gives this view.
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.common_background);
        // A ProgressBar with the default style is indeterminate, so it keeps spinning with no
        // progress value to set.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextColor(getResources().getColor(R.color.common_text_gray));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
