/*
 * Shows one game category as a card: a header row with the category title, icon and a "more" link,
 * above a grid of live-room cells. bindSection copies the category's title, link, icon and room
 * list into fields. The inner CategoryListAdapter reads the room list field directly, and
 * PaddedGridAdapter wraps it to lay the cells out in columns. updateHeader writes into the header
 * views that getHeaderView creates, so setListHeader has to run before refresh can fill the
 * header. Tapping the "more" link opens the category page, and tapping a cell opens that room;
 * each tap also logs two analytics events.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.GameCategory;
import com.dorvevo.live.model.GamePlatform;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.view.FixedHeightMockListView.MockAdapter;
import com.dorvevo.live.ui.widget.GridAdapter;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryTitleView extends FixedHeightMockListBrowser<LiveApplication> implements View.OnClickListener {
    /**
     * Room list shown by the grid. It starts empty, so getCount returns 0 before any section is
     * bound, and bindSection replaces it as a whole.
     */
    private List<LiveRoomItem> items = new ArrayList<LiveRoomItem>();

    private TextView titleView;
    private CommonDraweeView iconView;

    private MediaInfoCache icon;
    private String title;
    private String categoryUrl;

    /**
     * Pixel padding that createAdapter reads and PaddedGridAdapter applies to each bound view. It
     * stays 0 until createAdapter has run.
     */
    private int itemPadding;

    public GameCategoryTitleView(Context context) {
        super(context);
    }

    @Override
    protected MockAdapter createAdapter() {
        // The column count comes from an integer resource, so resource qualifiers can give
        // different column counts.
        int count = getResources().getInteger(R.integer.game_group_item_column_size);
        itemPadding = getResources().getDimensionPixelOffset(R.dimen.group_item_padding);
        return new PaddedGridAdapter(getContext(), new CategoryListAdapter(), count, itemPadding);
    }

    @Override
    protected void setListParams(FixedHeightMockListView list) {
        super.setListParams(list);
        list.setBackgroundResource(R.drawable.card_bg);
    }

    @Override
    protected void setListHeader(FixedHeightMockListView list) {
        super.setListHeader(list);
        // The header is added here and filled at once from whatever section is already bound, so
        // title and icon may still be null at this point.
        list.addHeaderView(getHeaderView());
        updateHeader();
    }

    private View getHeaderView() {
        // Inflated without a parent, so the list's header handling decides its layout params.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.game_group_list_header, null);
        titleView = (TextView) v.findViewById(R.id.group_name);
        iconView = (CommonDraweeView) v.findViewById(R.id.group_icon);
        v.findViewById(R.id.more_layout).setOnClickListener(this);

        return v;
    }

    private void updateHeader() {
        titleView.setText(title);
        iconView.setImageSource(icon, "media_icon");
    }

    /**
     * Only stores the section's data; nothing is redrawn until refresh is called.
     */
    public void bindSection(GameCategory section) {
        this.title = section.getTitle();
        this.categoryUrl = section.getCategoryUrl();
        this.icon = section.getIcon();
        this.items = section.getRooms();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The header's title and icon live outside the adapter, so they are rewritten here after
        // the base refresh.
        updateHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                // categoryUrl and title come from the last bindSection call, and both are null if
                // no section was bound.
                FrameNavigator.openCategoryAdvertise(getContext(), categoryUrl, title, 2);
                AnalyticManager.trackEvent(getContext(), "16004", "游戏：广告模块的更多按钮点击");
                StatApi.recordEvent(getContext(), 140104, categoryUrl);
                break;
        }

    }

    class CategoryListAdapter extends MockAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getRoomInfo(position);
        }

        @Override
        public int getCount() {
            // A null room list counts as empty, so the grid shows no cells instead of failing.
            return (items == null ? 0 : items.size());
        }

        public LiveRoomItem getRoomInfo(int position) {
            // Guards only against a null list; a position past the end still throws from List.get.
            return items == null ? null : items.get(position);
        }

        @Override
        public void bindView(View view, int position, Object data) {
            // The tag holds the ViewHolder that createView attached, so this view must have come
            // from createView.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            LiveRoomItem item = getRoomInfo(position);

            GamePlatform plat = item.getPlatform();
            // When a room has no platform, the platform icon view is hidden.
            if (plat != null) {
                viewHolder.platIcon.setVisibility(View.VISIBLE);
                viewHolder.platIcon.setImageSource(plat.getIcon(), "media_icon");
            } else {
                // INVISIBLE keeps the icon's space, so cells with and without a platform line up
                // the same way.
                viewHolder.platIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.anchorName.setText(item.getAnchorName());
            viewHolder.anchorIcon.setImageSource(item.getAnchorIcon(), "media_icon");
            // Concatenating with "" turns the count into text; passing the int alone would be read
            // as a string resource id.
            viewHolder.onlineCount.setText(item.getOnlineCount() + "");
            // The bound room is kept on the anchor icon so the cell's click handler can tell which
            // room was tapped.
            viewHolder.anchorIcon.setTag(item);
            // When the room name is empty, the name line falls back to the anchor's name.
            if (StringUtils.isEmpty(item.getRoomName())) {
                viewHolder.roomName.setText(item.getAnchorName());
            } else {
                viewHolder.roomName.setText(item.getRoomName());
            }
        }

        @Override
        public View createView(ViewGroup parent, int position, int typeIndex) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.game_group_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.platIcon = (CommonDraweeView) view.findViewById(R.id.game_plat_icon);
            viewHolder.anchorIcon = (CommonDraweeView) view.findViewById(R.id.anchor_icon);
            viewHolder.anchorName = (TextView) view.findViewById(R.id.anchor_name);
            viewHolder.onlineCount = (TextView) view.findViewById(R.id.online_count);
            viewHolder.roomName = (TextView) view.findViewById(R.id.room_name);
            view.setTag(viewHolder);
            // The whole cell is the click target; onClick below reads the room back from the
            // anchor icon's tag.
            view.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            ViewHolder vh = (ViewHolder) v.getTag();
            // The tag is null until bindView has run for this cell, and in that case the tap does
            // nothing.
            LiveRoomItem item = (LiveRoomItem) vh.anchorIcon.getTag();
            if (item != null) {
                FrameNavigator.openLiveDetail(getContext(), item.getRoomId(), item.getPlatformId(), false);
                AnalyticManager.trackEvent(getContext(), "16003", "游戏：广告模块的游戏主播项点击");
                StatApi.recordEvent(getContext(), 140103, item.getRoomId());
            }
        }
    }

    /**
     * Holds the cell's subviews, found once in createView, so bindView does not have to look them
     * up again.
     */
    public class ViewHolder {
        public CommonDraweeView platIcon;
        public CommonDraweeView anchorIcon;
        public TextView anchorName;
        public TextView onlineCount;
        public TextView roomName;
    }

    class PaddedGridAdapter extends GridAdapter {
        public PaddedGridAdapter(Context context, MockAdapter innerAdapter, int columnCount,
                                 int spacing) {
            super(context, innerAdapter, columnCount, spacing);
        }

        @Override
        public void bindView(View view, int position, Object item) {
            super.bindView(view, position, item);
            // Sets the left and bottom padding to itemPadding and the top and right padding to
            // zero, replacing any padding the base bind set. For example, with 8 px each view gets
            // 8 px on its left and 8 px below it.
            view.setPadding(itemPadding, 0, 0, itemPadding);
        }
    }
}
