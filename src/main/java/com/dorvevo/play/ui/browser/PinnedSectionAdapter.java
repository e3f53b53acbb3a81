package com.dorvevo.play.ui.browser;

import android.view.View;

/**
 * The adapter a PinnedHeaderListView needs: the pinned state of a row (0 none, 1 pinned, 2 pushed
 * up by the next section) and the binding of the header to the row's section at the given alpha.
 */
public interface PinnedSectionAdapter {

    int getPinnedState(int position);

    void configurePinnedHeader(View header, int position, int alpha);
}
