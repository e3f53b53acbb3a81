/*
 * Shows one category as a labelled grid of tags, draws at most one tag as selected, and reports
 * tag clicks as positions counted across all categories. setData stores the category and the full
 * category list, sets the label, and either creates the adapter or refreshes it. The adapter reads
 * the category's items directly, so notifyDataSetChanged is enough to pick up new data or a new
 * selection. setOnItemClickListener wraps the caller's listener so that each click records an
 * analytics event and passes on a global position from toGlobalPosition.
 */
package com.dorvevo.live.view.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.ItemPage;

import java.util.ArrayList;
import java.util.List;

public class FilterItemView extends LinearLayout {

    private Context context;
    private TextView typeText;
    private GridView gridView;
    private ItemPage category;
    /**
     * 0-based position of the highlighted tag within this row; -1 matches no position, so nothing
     * is highlighted.
     */
    private int currentIndex = -1;
    /**
     * Every category in display order, shared by all rows; it is used only to turn a local click
     * position into a global one.
     */
    private List<ItemPage> categories = new ArrayList<>();
    private TagAdapter adapter;

    public FilterItemView(Context context) {
        super(context);
        init(context);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.filter_item_view, this);
        typeText = (TextView) findViewById(R.id.filter_type);
        gridView = (GridView) findViewById(R.id.filter_grid);
    }

    public void setData(ItemPage category, List<ItemPage> categories) {
        if (category == null) {
            return;
        }
        this.category = category;
        this.categories = categories;
        updateTypeView();
        // The adapter is created only once data arrives, because its getCount reads category,
        // which is null until now.
        if (adapter == null) {
            adapter = new TagAdapter();
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTypeView() {
        // Only counts 1 and 2 change the label; any other value leaves the previous icon and text
        // in place.
        if (1 == category.getCount()) {
            typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cate_type_show, 0, 0, 0);
            typeText.setText(R.string.plat_cate_type_show);
        } else if (2 == category.getCount()) {
            typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cate_type_game, 0, 0, 0);
            typeText.setText(R.string.plat_cate_type_game);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class TagAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getTagItem(position);

        }

        @Override
        public int getCount() {
            // A null item list shows an empty grid.
            return category.getItems() == null ? 0 : category.getItems().size();
        }

        public CategoryItem getTagItem(int position) {
            return category.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a view is inflated only when none is passed in, and its TagHolder
            // saves repeated findViewById calls.
            if (convertView == null)
                convertView = createView(parent);
            CategoryItem tagItem = getTagItem(position);
            if (tagItem != null)
                bindView(tagItem, convertView, position);
            return convertView;
        }

        private View createView(ViewGroup parent) {
            TagHolder holder;
            View convertView;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.tag_grid_item, parent, false);
            holder = new TagHolder();
            holder.tagView = (TextView) convertView.findViewById(R.id.tag_view);
            convertView.setTag(holder);
            return convertView;
        }

        private void bindView(CategoryItem obj, View convertView, int position) {

            TagHolder holder = (TagHolder) convertView.getTag();
            TextView tagView = holder.tagView;
            tagView.setText(obj.getName());
            // This compares against the local position, so CategoryFilterView has already turned
            // its global index into a position inside this row.
            if (position == currentIndex) {
                tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.filtrate_item_selected));
                tagView.setTextColor(getResources().getColor(R.color.tag_grid_item_pressed_text_color));
            } else {
                tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_grid_item_shape_bg));
                tagView.setTextColor(getResources().getColor(R.color.tag_grid_item_normal_text_color));
            }
        }

        protected class TagHolder {
            public TextView tagView;
        }
    }

    /**
     * Each call installs a new wrapper on the grid, which replaces the one set before.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener itemClickListener) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the global 1-based position, but id is still the local
                // position from getItemId.
                int pos = toGlobalPosition(position);
                // One of two analytics events is sent on every click, chosen by whether getCount
                // is 1; it is sent even when no listener was given.
                if (category.getCount() == 1) {
                    AnalyticManager.trackEvent(getContext(), "20000", "平台：点秀场分类");
                } else {
                    AnalyticManager.trackEvent(getContext(), "20001", "平台：点游戏分类");
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, pos, id);
                }
            }
        });
    }

    private int toGlobalPosition(int pos) {
        int globalPosition = 0;
        // Categories are matched by identity. With a first category of 3 items, a click on
        // position 1 of the second gives 3 + 1 + 1 = 5. If this category is not in the list, the
        // result is the total item count of all categories.
        for (ItemPage category : categories) {
            if (category == this.category) {
                globalPosition += (pos + 1);
                break;
            } else {
                globalPosition += category.getItems().size();
            }
        }
        return globalPosition;
    }
}
