/*
 * Draws one CategoryNode as a header row, showing the node name with an icon picked by its order,
 * followed by its leaves as toggle tags in a 4-column grid. Tapping a tag flips the leaf's
 * selected flag on the model object itself, rebinds the cells, and sends
 * MSG_APP_ACTION_FILTRATE_ANCHOR_COUNT to the app. The header is built in setListHeader and
 * rebound in FilterHeaderAdapter.bindHeader. Both of these, and the cell count, read filtrateData,
 * so setFiltrateData must run before the list builds or binds.
 */
package com.dorvevo.live.view.filtrate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.List;

public class FiltrateSubItemView extends FixedHeightMockListBrowser<LiveApplication> {
    private boolean man;
    /**
     * Every adapter method here dereferences this field, so it has to be non-null before the list
     * asks for counts, cells or the header.
     */
    private CategoryTree.CategoryNode filtrateData;

    public FiltrateSubItemView(Context context) {
        super(context);
    }

    public FiltrateSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FixedHeightMockListView.MockAdapter createAdapter() {
        // FilterItemAdapter supplies one cell per leaf; the GridAdapter wrapper receives the
        // header binding, a column count of 4 and filtrate_item_margin as item padding.
        return new FilterHeaderAdapter(app, new FilterItemAdapter(), 4, getResources().getDimensionPixelOffset(R.dimen.filtrate_item_margin));
    }

    @Override
    protected void setListHeader(FixedHeightMockListView mockListView) {
        super.setListHeader(mockListView);

        // The layout is inflated against mockListView so it gets that parent's layout params, but
        // it is not attached; addHeaderView adds it below.
        RelativeLayout headLayout = (RelativeLayout) LayoutInflater.from(app).inflate(R.layout.filtrate_sub_item_head, mockListView, false);
        TextView mTextView = (TextView) headLayout.findViewById(R.id.filtrate_type);
        mTextView.setText(filtrateData.getName());
        setTypeIcon(mTextView, filtrateData.getOrder());

        mockListView.addHeaderView(headLayout);
    }

    @Override
    protected void setListParams(FixedHeightMockListView mockListView) {
        super.setListParams(mockListView);
        mockListView.setBackgroundColor(Color.WHITE);
        int offset = getResources().getDimensionPixelOffset(R.dimen.filtrate_item_left_and_right);
        // Only horizontal padding is set, so the header and grid cells are inset equally from both
        // edges.
        mockListView.setPadding(offset, 0, offset, 0);
    }

    /**
     * A holder kept as the cell layout's tag by createView and read back in bindView, so no view
     * lookup is needed per bind.
     */
    private static final class TagHolder {
        public TextView text;
    }

    private class FilterItemAdapter extends FixedHeightMockListView.MockAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getSubItem(position);
        }

        @Override
        public int getCount() {
            return filtrateData.getItems().size();
        }

        public CategoryTree.CategoryNode.CategoryLeaf getSubItem(int i) {
            return filtrateData.getItems().get(i);
        }

        @Override
        public void bindView(View view, int position, Object item) {
            CategoryTree.CategoryNode.CategoryLeaf subItem = (CategoryTree.CategoryNode.CategoryLeaf) item;
            TagHolder holder = (TagHolder) view.getTag();
            holder.text.setText(subItem.getName());
            // The leaf's selected flag alone decides between the normal and selected background
            // and text colour, so a rebind always shows the model state.
            if (!subItem.isSelected()) {
                holder.text.setBackgroundResource(R.drawable.filtrate_item_normal);
                holder.text.setTextColor(getResources().getColor(R.color.filtrate_item_normal_text));
            } else {
                holder.text.setBackgroundResource(R.drawable.filtrate_item_selected);
                holder.text.setTextColor(getResources().getColor(R.color.filtrate_item_selected_text));
            }
            // The leaf is stored on the TextView so onClick can get it back; one adapter instance
            // listens to every cell.
            holder.text.setTag(subItem);
            holder.text.setOnClickListener(this);
        }

        @Override
        public View createView(ViewGroup parent, int position, int viewType) {
            TagHolder holder = new TagHolder();
            RelativeLayout layout = new RelativeLayout(getContext());
            // Bottom padding leaves a gap of filtrate_item_margin between grid rows.
            layout.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.filtrate_item_margin));
            holder.text = new TextView(app);
            holder.text.setGravity(Gravity.CENTER);
            // The dimension is already in pixels, so it is set with COMPLEX_UNIT_PX; an SP unit
            // would scale it a second time.
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.filtrate_item_text));
            int itemSize = getResources().getDimensionPixelOffset(R.dimen.filtrate_sub_item_top_and_bottom);
            holder.text.setPadding(0, itemSize, 0, itemSize);
            layout.addView(holder.text, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            layout.setTag(holder);
            return layout;
        }

        @Override
        public void onClick(View v) {
            CategoryTree.CategoryNode.CategoryLeaf subItem = (CategoryTree.CategoryNode.CategoryLeaf) v.getTag();
            // This changes the leaf object itself, so the selection lives in the model rather than
            // in this view.
            if (subItem.isSelected()) {
                subItem.setSelected(false);
            } else {
                subItem.setSelected(true);
            }
            // A rebind redraws every cell so the tapped tag switches colour.
            notifyDataSetChanged();
            // The message carries no payload; whoever handles it has to read the selection from
            // the model.
            app.sendEmptyMessage(R.id.MSG_APP_ACTION_FILTRATE_ANCHOR_COUNT);
        }
    }

    /**
     * Only stores the data; no views are refreshed here. FiltrateKeyView calls requestData
     * right after.
     */
    public void setFiltrateData(boolean man, CategoryTree.CategoryNode data) {
        this.man = man;
        filtrateData = data;
    }

    private void setTypeIcon(TextView textView, int index) {
        // Several orders share a drawable (3 and 11, 4 and 12, 6 and 14, up to 9 and 17), while
        // 1/10 and 5/13 get woman/man variants. Any other order gets type_default; for example
        // order 12 gives type_4.
        int im = 0;
        switch (index) {
            case 1:
                im = R.drawable.type_1_woman;
                break;
            case 2:
                im = R.drawable.type_2;
                break;
            case 3:
            case 11:
                im = R.drawable.type_3;
                break;
            case 4:
            case 12:
                im = R.drawable.type_4;
                break;
            case 5:
                im = R.drawable.type_5_woman;
                break;
            case 6:
            case 14:
                im = R.drawable.type_6;
                break;
            case 7:
            case 15:
                im = R.drawable.type_7;
                break;
            case 8:
            case 16:
                im = R.drawable.type_8;
                break;
            case 9:
            case 17:
                im = R.drawable.type_9;
                break;
            case 10:
                im = R.drawable.type_1_man;
                break;
            case 13:
                im = R.drawable.type_5_man;
                break;
            default:
                im = R.drawable.type_default;
                break;
        }
        Drawable drawable = null;
        if (im != 0) {
            drawable = getResources().getDrawable(im);
        }

        if (drawable != null) {
            int imageSize = getResources().getDimensionPixelOffset(R.dimen.filtrate_drawable_size);
            int imgPadding = getResources().getDimensionPixelOffset(R.dimen.filtrate_drawable_padding);
            // setCompoundDrawables uses the drawable's own bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so without this the icon would be drawn at
            // zero size.
            drawable.setBounds(0, 0, imageSize, imageSize);
            textView.setCompoundDrawablePadding(imgPadding);
        }
        // It is called even when drawable is null, which clears any left icon left from an earlier
        // node.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private class FilterHeaderAdapter extends GridAdapter {

        public FilterHeaderAdapter(Context context, FixedHeightMockListView.MockAdapter adapter, int columnCount, int itemPadding) {
            super(context, adapter, columnCount, itemPadding);
        }

        @Override
        public void bindHeader(List<View> headerViews) {
            // Index 0 is the header added in setListHeader; binding it again shows the current
            // node's name and icon after filtrateData changes.
            RelativeLayout head = (RelativeLayout) headerViews.get(0);
            TextView mTextView = (TextView) head.findViewById(R.id.filtrate_type);
            mTextView.setText(filtrateData.getName());
            setTypeIcon(mTextView, filtrateData.getOrder());
        }
    }
}
