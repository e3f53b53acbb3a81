/*
 * Shows category grid items as a fixed-height grid on a card background, with a footer entry that
 * opens the filter screen. setData pads the item list with placeholder cells so that the last row
 * is full. Placeholders have no id, are drawn in a muted text color and get no click listener.
 * Real cells open their category page and log an analytics event. setData must run before the
 * adapter is queried, because items is null until then.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryFeatureItem;
import com.dorvevo.live.model.CategoryGridItem;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.List;

public class CategoryGridView extends FixedHeightMockListBrowser<LiveApplication> implements View.OnClickListener {

    /**
     * Assigned in setData from the feature item and padded there with placeholders.
     */
    private List<CategoryGridItem> items;
    private int columnCount;

    public CategoryGridView(Context context) {
        this(context, null);
    }

    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnCount = getResources().getInteger(R.integer.category_item_column_size);
    }


    public void setData(CategoryFeatureItem item) {
        items = item.getCategoryGridItems();
        // Worked example with 4 columns: 10 items give 4 - 10 % 4 = 2 placeholders. 8 items give 4
        // - 0 = 4, which equals columnCount, so the loop condition adds none. An empty list also
        // gives columnCount and stays empty.
        int emptySize = columnCount - items.size() % columnCount;
        Resources resources = getResources();
        for (int i = 0; i < emptySize && emptySize != columnCount; i++) {
            CategoryGridItem placeholder = new CategoryGridItem();
            // No id is set on placeholders; bindView and createView treat a null id as a
            // placeholder.
            placeholder.setName(resources.getString(R.string.no_category));
            items.add(placeholder);
        }
    }

    @Override
    protected void setListFooter(FixedHeightMockListView listView) {
        super.setListFooter(listView);
        listView.addFooterView(getFooterView());
    }

    private View getFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.filtrate_entry, null);
        View filtrateView = footerView.findViewById(R.id.filtrate_entry_text);
        // The listener sits on the footer's text view rather than the whole footer, so onClick
        // receives that view's id.
        filtrateView.setOnClickListener(this);
        return footerView;
    }

    @Override
    protected void setListParams(FixedHeightMockListView listView) {
        super.setListParams(listView);
        listView.setBackgroundResource(R.drawable.card_bg);
        listView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected FixedHeightMockListView.MockAdapter createAdapter() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.category_item_margin);
        return new GridAdapter(getContext(), new CategoryItemAdapter(), columnCount, margin);
    }

    @Override
    public void onClick(View v) {
        // Only the footer's filter entry is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.filtrate_entry_text:
                FrameNavigator.openFiltrate(getContext());
                AnalyticManager.trackEvent(getContext(), "1002", "精选：精准筛选（点击进入）");
                break;
        }
    }

    private class CategoryItemAdapter extends FixedHeightMockListView.MockAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public void bindView(View view, int position, Object data) {
            CategoryGridItem item = (CategoryGridItem) getItem(position);
            if (item != null) {
                GridHolder holder = (GridHolder) view.getTag();
                // Text color tells placeholders (null id) apart from real categories; the icon is
                // still set from the item's media info.
                if (null == item.getId()) {
                    holder.name.setTextColor(getResources().getColor(R.color.no_category_text_color));
                } else {
                    holder.name.setTextColor(getResources().getColor(R.color.category_name_color));
                }
                holder.icon.setImageSource(item.getMediaWrapperInfo(), "media_icon");
                holder.name.setText(item.getName());
                holder.name.setTag(item);
            }
        }

        @Override
        public View createView(ViewGroup parent, int position, int viewType) {
            // Whether a click listener is attached depends on the item at this position at
            // creation time; bindView does not revisit that choice.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_item_layout, parent, false);
            GridHolder holder = new GridHolder();
            holder.container = convertView.findViewById(R.id.cate_item_layout);
            holder.icon = (CommonDraweeView) convertView.findViewById(R.id.category_icon);
            holder.name = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
            CategoryGridItem item = (CategoryGridItem) getItem(position);
            if (item.getId() != null) {
                convertView.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The click is handled only when the clicked root view carries the cate_item_layout
            // id.
            switch (id) {
                case R.id.cate_item_layout:
                    GridHolder holder = (GridHolder) v.getTag();
                    CategoryGridItem item = (CategoryGridItem) holder.name.getTag();
                    FrameNavigator.openCategoryWithParams(getContext(), item.getId(), item.getName(), item.getRecordParams(), false);
                    AnalyticManager.trackEvent(getContext(), "1001", "精选：分类模块");
                    break;
            }
        }
    }

    /**
     * Stored as each cell's tag; onClick reads the bound item from the name view's tag.
     */
    private class GridHolder {
        View container;
        CommonDraweeView icon;
        TextView name;
    }
}
