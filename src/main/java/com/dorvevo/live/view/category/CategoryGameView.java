/*
 * Shows game categories as a fixed-height grid whose column count comes from a resource. setData
 * must run before the grid first asks for its count, because the adapter reads the categories list
 * and that list is null until then. refreshData then replaces the list's contents in place and
 * redraws. An item with an empty id is drawn with a local icon and opens the all-categories
 * screen. Any other item opens its category page, logs analytics events and reports the click to
 * the anchor task.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryListItem;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;

public class CategoryGameView extends FixedHeightMockListBrowser<LiveApplication> {
    /**
     * Read once in the constructor and passed to GridAdapter to split the items into rows.
     */
    private int columnCount;
    /**
     * GameAdapter reads this list for its count and items; it is null until setData runs.
     */
    private List<FeatureItem> categories;

    public CategoryGameView(Context context) {
        super(context);
        columnCount = getResources().getInteger(R.integer.category_game_column_size);
    }

    @Override
    protected void setListParams(FixedHeightMockListView listView) {
        super.setListParams(listView);
        listView.setBackgroundColor(Color.WHITE);
        int padding = getResources().getDimensionPixelOffset(R.dimen.game_category_item_padding);
        listView.setPadding(0, padding, 0, padding);
    }

    @Override
    protected FixedHeightMockListView.MockAdapter createAdapter() {
        int cellSpacing = getResources().getDimensionPixelOffset(R.dimen.game_category_cell_spacing);
        return new GridAdapter(getContext(), new GameAdapter(), columnCount, cellSpacing);
    }

    public void setData(CategoryListItem categoryListItem) {
        // A new list is built here, so the later clear and addAll in refreshData change this list
        // and not the one returned by categoryListItem.
        categories = new ArrayList<>();
        List<FeatureItem> items = categoryListItem.getBottomItems();
        categories.addAll(items);
    }

    public void refreshData(CategoryListItem categoryListItem) {
        // A null argument is ignored and the current items stay on screen. setData must already
        // have run, or clear() throws on the null list.
        if (null != categoryListItem) {
            List<FeatureItem> items = categoryListItem.getBottomItems();
            categories.clear();
            categories.addAll(items);
            refresh();
        }
    }


    private class GameAdapter extends FixedHeightMockListView.MockAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public void bindView(View view, int position, Object data) {
            FeatureItem item = (FeatureItem) getItem(position);
            if (item != null) {
                final CellHolder holder = (CellHolder) view.getTag();
                // An empty id marks the all-categories entry, which uses a bundled drawable
                // instead of a remote image.
                if (StringUtils.isEmpty(item.getId())) {
                    holder.icon.setImageResource(R.drawable.all_game_category);
                } else {
                    holder.icon.setImageSource(item.getMediaWrapperInfo(), "media_icon");
                }
                holder.name.setText(item.getName());
                // The item is stored on the name view so onClick can get it back through the
                // holder that createView put on the cell.
                holder.name.setTag(item);
            }
        }

        @Override
        public View createView(ViewGroup parent, int position, int viewType) {
            CommonDraweeView iconView;
            TextView nameView;
            // Inflated without a parent, so the layout root's own layout params are not applied.
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_game_item_view, null);
            CellHolder holder = new CellHolder();
            iconView = (CommonDraweeView) convertView.findViewById(R.id.category_game_icon);
            nameView = (TextView) convertView.findViewById(R.id.category_name);
            holder.icon = iconView;
            holder.name = nameView;
            convertView.setTag(holder);
            convertView.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Relies on bindView having tagged holder.name with the item before any click.
            CellHolder holder = (CellHolder) v.getTag();
            FeatureItem item = (FeatureItem) holder.name.getTag();
            if (StringUtils.isEmpty(item.getId())) {
                FrameNavigator.openAllGameCategory(getContext());
                AnalyticManager.trackEvent(getContext(), "16008", "游戏：分类模块下全部分类点击");
            } else {
                FrameNavigator.openCategoryWithParams(getContext(), item.getId(), item.getName(), item.getRecordParams(), false);
                //分类点击
                AnalyticManager.trackEvent(getContext(), "16001", "游戏：分类模块");
                StatApi.recordEvent(getContext(), 140101, item.getId());
                // 记录点击，最近点击的分类排到宫格前面
                app.getAnchorTask().queryGameCategoryClickInfo(null, app.getTaskScheduler().createBaseTaskMark(), item.getId());
            }
        }
    }

    /**
     * Cached as each cell's tag by createView, so bindView and onClick need no repeated
     * findViewById.
     */
    private class CellHolder {
        CommonDraweeView icon;
        TextView name;
    }
}
