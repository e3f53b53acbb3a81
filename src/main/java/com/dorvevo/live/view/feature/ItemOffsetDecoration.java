/*
 * Spacing for the list when displayType is not 1: each FeatureHolder row gets zero left, top and
 * right offsets and a bottom gap of group_layout_padding_bottom, except EmptyHolder rows, which
 * get no gap.
 */
package com.dorvevo.live.view.feature;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.ui.browser.DividerItemDecoration;

/**
 * Description:主播页ItemView的间距装饰类
 **/
public class ItemOffsetDecoration extends DividerItemDecoration {

    public ItemOffsetDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // For holders of any other class, outRect is left as it was passed in.
        if (holder instanceof FeatureHolder) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            if (holder instanceof EmptyHolder) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = context.getResources().getDimensionPixelOffset(R.dimen.group_layout_padding_bottom);
            }
        }
    }
}
