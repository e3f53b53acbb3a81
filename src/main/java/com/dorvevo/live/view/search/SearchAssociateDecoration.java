/*
 * Insets RecyclerView items by their view type: type 100 gets no left, top or right inset and a
 * bottom gap from the search_asso_divider_padding dimension. Every other type falls back to the
 * inherited divider offsets.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.ui.browser.DividerItemDecoration;

public class SearchAssociateDecoration extends DividerItemDecoration {

    public SearchAssociateDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemViewType = parent.getChildViewHolder(view).getItemViewType();
        // Each call reads the type from the child's view holder, so items that change type are
        // measured again on the next layout pass.
        switch (itemViewType) {
            case 100:
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = context.getResources().getDimensionPixelOffset(R.dimen.search_asso_divider_padding);
                break;
            default:
                super.getItemOffsets(outRect, view, parent, state);
                break;
        }
    }
}
