/*
 * Replaces the toolbar's built-in title with its own centred, single-line TextView that ellipsizes
 * at the end. The setTitle, getTitle, text color and text appearance calls are routed to that
 * view, and titles passed as a string resource id are ignored.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dorvevo.live.R;

public class SubPageToolbar extends Toolbar {

    private CharSequence title;
    private TextView titleView;

    public SubPageToolbar(Context context) {
        super(context);
        initView(context);
    }

    public SubPageToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubPageToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextAppearance(context, R.style.SubPageTitle);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // If the superclass constructor already called setTitle, titleView was still null then, so
        // only title was stored; copying it here makes it visible. The value survives because
        // title has no field initializer to reset it after super returns.
        titleView.setText(title);
        addView(titleView, lp);
    }

    @Override
    public void setTitle(@StringRes int resId) {
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        if (titleView != null) {
            titleView.setTextAppearance(context, resId);
        }
    }

}
