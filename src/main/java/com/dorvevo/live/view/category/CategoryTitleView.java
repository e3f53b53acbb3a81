/*
 * Shows a timeline section as a card: a header with the section title and icon, then a
 * fixed-height grid of live rooms. setData stores the section's title, timestamp, media info and
 * entries. refresh redraws the grid and rebinds the header, and the header is also bound when the
 * base class calls setListHeader. The header's more button opens the advertise list with the
 * section timestamp as its id, and tapping a room opens its live detail.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.model.TimelineSection;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryTitleView extends FixedHeightMockListBrowser<LiveApplication> implements View.OnClickListener {
    /**
     * Holds the section's timestamp; onClick turns it into the string id for the advertise screen.
     */
    private long groupId;
    private String groupName;
    private MediaInfoCache groupInfo;
    private CommonDraweeView iconView;
    private TextView titleView;
    /**
     * Set in createAdapter and read by PaddedAdapter.bindView, so createAdapter must run before
     * any cell is bound.
     */
    private int itemPadding;
    /**
     * Starts empty, so the grid has no cells before setData runs. setData replaces it with the
     * section's list, and AnchorAdapter treats a null list as having no entries.
     */
    private List<LiveRoomItem> items = new ArrayList<>();

    public CategoryTitleView(Context context) {
        super(context);
    }

    @Override
    protected FixedHeightMockListView.MockAdapter createAdapter() {
        int itemCount = getResources().getInteger(R.integer.group_item_column_size);
        itemPadding = getResources().getDimensionPixelOffset(R.dimen.group_item_padding);
        return new PaddedAdapter(app, new AnchorAdapter(), itemCount, itemPadding);
    }

    @Override
    protected void setListParams(FixedHeightMockListView listView) {
        super.setListParams(listView);
        listView.setBackgroundResource(R.drawable.card_bg);
    }

    @Override
    protected void setListHeader(FixedHeightMockListView listView) {
        super.setListHeader(listView);
        listView.addHeaderView(getHeaderView());
        // Binding right after inflation fills the header with whatever setData has stored, or with
        // null values if setData has not run yet.
        bindHeader();
    }

    private View getHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_header, null);
        titleView = (TextView) headerView.findViewById(R.id.group_name);
        iconView = (CommonDraweeView) headerView.findViewById(R.id.group_icon);
        View moreView = headerView.findViewById(R.id.more_layout);
        moreView.setOnClickListener(this);
        return headerView;
    }

    /**
     * Depends on getHeaderView having set titleView and iconView; both are null before that.
     */
    private void bindHeader() {
        titleView.setText(groupName);
        iconView.setImageSource(groupInfo, "media_icon");
    }

    public void setData(TimelineSection section) {
        groupName = section.getTitle();
        groupId = section.getTimestamp();
        groupInfo = section.getMediaWrapperInfo();
        items = section.getEntries();
    }

    @Override
    public void refresh() {
        super.refresh();
        bindHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                // groupId is the section timestamp, turned into a string id here.
                FrameNavigator.openCategoryAdvertise(getContext(), String.valueOf(groupId), groupName, 1);
                AnalyticManager.trackEvent(getContext(), "1010", "精选：广告模块的更多按钮点击");
                break;
        }
    }

    class AnchorAdapter extends FixedHeightMockListView.MockAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getAnchor(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public LiveRoomItem getAnchor(int position) {
            // Returns null only when the list is null; a position out of range throws from
            // List.get.
            return items == null ? null : items.get(position);
        }

        @Override
        public void bindView(View view, int position, Object data) {
            ItemHolder holder = (ItemHolder) view.getTag();
            LiveRoomItem anchor = getAnchor(position);
            // Assumes the entry at this position is not null. The platform icon is hidden when
            // platform info is missing.
            LivePlatformInfo platformInfo = anchor.getPlatformInfo();
            if (platformInfo != null) {
                holder.platIcon.setVisibility(View.VISIBLE);
                holder.platIcon.setImageSource(platformInfo.getMediaWrapper(), "media_icon");
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the cell's layout does not
                // shift.
                holder.platIcon.setVisibility(View.INVISIBLE);
            }
            holder.anchorName.setText(anchor.getAnchorName());
            holder.anchorIcon.setImageSource(anchor.getAvatarInfo(), "media_icon");
            //将主播设置到头像中，用于点击相应
            holder.anchorIcon.setTag(anchor);
        }

        @Override
        public View createView(ViewGroup parent, int position, int viewType) {
            // Inflated with the parent but not attached, so the layout params are resolved against
            // that parent.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, parent, false);
            ItemHolder holder = new ItemHolder();
            holder.platIcon = (CommonDraweeView) view.findViewById(R.id.plat_icon);
            holder.anchorIcon = (CommonDraweeView) view.findViewById(R.id.anchor_icon);
            holder.anchorName = (TextView) view.findViewById(R.id.anchor_name);
            view.setTag(holder);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag();
            // The room is read from the avatar's tag set in bindView, not looked up by position.
            LiveRoomItem room = (LiveRoomItem) holder.anchorIcon.getTag();
            if (room != null) {
                FrameNavigator.openLiveDetail(getContext(), room.getRoomId(), room.getTitle(), false);
                //精选－广告播放
                AnalyticManager.trackEvent(getContext(), "1009", "精选：广告模块的主播项点击");


            }
        }
    }

    /**
     * Stored as each cell's tag; the room itself is kept on anchorIcon's tag.
     */
    public class ItemHolder {
        public CommonDraweeView platIcon;
        public CommonDraweeView anchorIcon;
        public TextView anchorName;
    }

    /**
     * Wraps GridAdapter to add itemPadding on the left and bottom of each cell after the base
     * binding, so the base binding cannot overwrite that padding.
     */
    class PaddedAdapter extends GridAdapter {
        public PaddedAdapter(Context context, FixedHeightMockListView.MockAdapter realAdapter, int column, int spacing) {
            super(context, realAdapter, column, spacing);
        }

        @Override
        public void bindView(View view, int position, Object data) {
            super.bindView(view, position, data);
            view.setPadding(itemPadding, 0, 0, itemPadding);
        }
    }
}
