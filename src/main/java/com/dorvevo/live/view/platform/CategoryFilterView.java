/*
 * Builds a vertical stack of FilterItemView rows, one per category that has items, and keeps at
 * most one tag highlighted across all rows. setData drops empty categories and creates the rows in
 * list order, so row i always shows category i, then binds data and the click listener. Selection
 * is a single 1-based index counted across the items of all categories in order, with 0 meaning no
 * tag is selected. setCurrentIndex maps that index to a row and a position inside it, and a
 * listener set before or after setData reaches every row.
 */
package com.dorvevo.live.view.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dorvevo.live.model.ItemPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryFilterView extends LinearLayout {

    private Context context;
    /**
     * After setData this holds the caller's list itself rather than a copy, so later changes by
     * the caller alter what getCurrentFilterItemIndex counts.
     */
    private List<ItemPage> categories = new ArrayList<>();
    private List<FilterItemView> filterItemViews = new ArrayList<>();
    private int currentIndex = 0;
    private AdapterView.OnItemClickListener itemClickListener;

    public CategoryFilterView(Context context) {
        super(context);
        init(context);
    }

    public CategoryFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setData(List<ItemPage> categories) {
        // Reset first so a null or empty list leaves no rows instead of stale ones from the
        // previous call.
        this.categories = new ArrayList<>();
        removeAllViews();
        filterItemViews.clear();
        //数据为空
        if (categories == null || categories.size() == 0)
            return;
        //移除没有子项的分类
        for (Iterator<ItemPage> iterator = categories.iterator(); iterator.hasNext(); ) {
            // Empty categories are removed from the caller's list in place, so they get no row and
            // add nothing to the global item count.
            ItemPage itemPage = iterator.next();
            if (itemPage.getItems().size() == 0) {
                iterator.remove();
            }
        }
        this.categories = categories;
        // Order matters: the rows must exist before bindItemData looks them up by category
        // position.
        addFilterItemViews();
        bindItemData();
        bindItemClickListeners();
    }

    private void bindItemClickListeners() {
        if (this.itemClickListener != null)
            for (FilterItemView filterItemView : filterItemViews) {
                filterItemView.setOnItemClickListener(itemClickListener);
            }

    }

    private void addFilterItemViews() {
        FilterItemView filterItemView;
        int len = categories.size();
        for (int i = 0; i < len; i++) {
            filterItemView = new FilterItemView(context);
            filterItemView.setOnItemClickListener(itemClickListener);
            addView(filterItemView);
            filterItemViews.add(filterItemView);
        }
    }

    private void bindItemData() {
        FilterItemView filterItemView;
        int len = categories.size();
        for (int i = 0; i < len; i++) {
            filterItemView = filterItemViews.get(i);
            filterItemView.setData(categories.get(i), categories);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        updateSelection();
    }

    private void updateSelection() {
        //索引为0时清除所有选中状态，否则只保留当前分类的选中项
        int size = filterItemViews.size();
        if (currentIndex == 0) {
            for (FilterItemView filterItemView : filterItemViews) {
                filterItemView.setCurrentIndex(-1);
            }
        } else {
            // This call also sets the selection inside the matching row, and every other row is
            // then cleared. An index past the last item returns -1, which clears all rows.
            int pos = getCurrentFilterItemIndex();
            for (int i = 0; i < size; i++) {
                if (i != pos)
                    filterItemViews.get(i).setCurrentIndex(-1);
            }
        }
    }

    private int getCurrentFilterItemIndex() {
        int filterItemPos = -1;
        int filterItemSize = 0;
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            filterItemSize += categories.get(i).getItems().size();
            // Adds up item counts until the running total reaches currentIndex. With rows of 3 and
            // 4 items and currentIndex 5, the total after row 0 is 3, which is too small. After
            // row 1 it is 7, so pos = 4 - (7 - 5) - 1 = 1, the second tag of row 1.
            if (filterItemSize - currentIndex >= 0) {
                filterItemPos = i;
                int pos = categories.get(i).getItems().size() - (filterItemSize - currentIndex) - 1;
                filterItemViews.get(i).setCurrentIndex(pos);
                break;
            }
        }
        return filterItemPos;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        for (FilterItemView filterItemView : filterItemViews) {
            filterItemView.setOnItemClickListener(onItemClickListener);
        }

    }
}
