package com.dorvevo.live.view.detail;

import android.view.View;

/**
 * The navigation panel NavVideoView shows and hides when its video is tapped.
 */
public interface NavController {

    /**
     * Shows the panel by the anchor; setAnchorView must have been called before.
     */
    void show();

    void hide();

    boolean isShowing();

    void setAnchorView(View view);
}
