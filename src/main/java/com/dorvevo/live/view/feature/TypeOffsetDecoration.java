/*
 * Spacing for the list when displayType is 1: the gap above a row depends on its view type, and
 * the left, right and bottom offsets are always zero.
 */
package com.dorvevo.live.view.feature;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.ui.browser.DividerItemDecoration;

/**
 * Description:精选页ItemView的间距装饰类
 **/
public class TypeOffsetDecoration extends DividerItemDecoration {

    public TypeOffsetDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 按Item类型设置间距
        int viewType = parent.getChildViewHolder(view).getItemViewType();
        // Types 3, 5, 6 and 9 get a top gap of
        // group_layout_padding_bottom. Type 4 and all other types get no offset.
        switch (viewType) {
            case 3:
            case 5:
            case 6:
            case 9:

                // All four fields are written in every branch, so no value from an earlier call on
                // the same Rect carries over.
                outRect.left = 0;
                outRect.top = context.getResources().getDimensionPixelOffset(R.dimen.group_layout_padding_bottom);
                outRect.right = 0;
                outRect.bottom = 0;
                break;

            case 4:
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                break;

            default:
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                break;
        }
    }
}
