/*
 * Base for browsers that show LoadableList data in a grid. It gives subclasses a helper that turns
 * on the vertical fading edge and makes both the cache color hint and the item selector
 * transparent.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.ui.R;

/**
 * 网格数据浏览器的基类，扩展{@link LoadableList}类
 * 使用网格显示数据
 *
 * @param <A>
 */
public abstract class GridItemBrowser<A extends AMApplication> extends LoadableList<A> {

    public GridItemBrowser(Context context) {
        super(context);
    }

    public GridItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置网格View的相关属性，这里没有设置选中条目的长按事件处理
     *
     * @param gridView 网格控件
     */
    protected void setListViewParameter(GridView gridView) {
        gridView.setVerticalFadingEdgeEnabled(true);
        gridView.setCacheColorHint(getResources().getColor(R.color.mui__transparent));
        gridView.setSelector(new ColorDrawable(getResources().getColor(R.color.mui__transparent)));
    }
}
