/*
 * Vitamio video view that shows or hides an attached NavController on touch while playback is
 * active. setNavController hides any previous controller and anchors the new one to the parent
 * view, or to this view when the parent is not a View. Detaching from the window hides it too.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.vov.vitamio.widget.VideoView;

public class NavVideoView extends VideoView
{
    private NavController controller;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if ((isInPlaybackState()) && (this.controller != null))
            toggleController();
        // Returning false leaves the down event unconsumed, so the rest of that gesture is not
        // delivered here and a tap toggles the controller once.
        return false;
    }

    private void toggleController()
    {
        if (this.controller != null)
            if (this.controller.isShowing())
                this.controller.hide();
            else
                this.controller.show();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (this.controller != null)
            this.controller.hide();
    }

    private void updateAnchor()
    {
        if (this.controller != null)
        {
            View anchor = getParent() instanceof View ? (View)getParent() : this;
            this.controller.setAnchorView(anchor);
        }
    }

    public void setNavController(NavController v)
    {
        if (this.controller != null)
            this.controller.hide();
        this.controller = v;
        updateAnchor();
    }

    public NavVideoView(Context context)
    {
        super(context);
    }

    public NavVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
