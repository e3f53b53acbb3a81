/*
 * Shows a card with a fixed header above a grid of live-room cells taken from a GameRecommend.
 * bindRecommendList stores that room list. The inner RecommendListAdapter reads the list field
 * directly, and PaddedGridAdapter wraps it to arrange the cells in padded columns. Tapping a cell
 * opens that room's live page and logs one analytics event.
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
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.GamePlatform;
import com.dorvevo.live.model.GameRecommend;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.view.FixedHeightMockListView.MockAdapter;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendView extends FixedHeightMockListBrowser<LiveApplication> {
    /**
     * Starts empty, so the grid has no cells before bindRecommendList. Each bind replaces the list
     * instead of merging into it.
     */
    private List<LiveRoomItem> items = new ArrayList<LiveRoomItem>();

    private int itemPadding;

    public GameRecommendView(Context context) {
        super(context);
    }

    @Override
    protected MockAdapter createAdapter() {
        int count = getResources().getInteger(R.integer.game_group_item_column_size);
        // Stored for PaddedGridAdapter, which pads each bound view by this many pixels.
        itemPadding = getResources().getDimensionPixelOffset(R.dimen.group_item_padding);
        return new PaddedGridAdapter(getContext(), new RecommendListAdapter(), count, itemPadding);
    }

    @Override
    protected void setListParams(FixedHeightMockListView list) {
        super.setListParams(list);
        list.setBackgroundResource(R.drawable.card_bg);
    }

    @Override
    protected void setListHeader(FixedHeightMockListView list) {
        super.setListHeader(list);
        list.addHeaderView(getHeaderView());
    }

    private View getHeaderView() {
        // The header layout is shown as inflated; none of its views is set afterward.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.game_recommend_list_header, null);
        return v;
    }

    public void bindRecommendList(GameRecommend list) {
        // Only swaps the list reference; nothing is redrawn here.
        this.items = list.getRooms();
    }

    class RecommendListAdapter extends MockAdapter implements View.OnClickListener {
        @Override
        public Object getItem(int position) {
            return getRoomInfo(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no cells are shown.
            return (items == null ? 0 : items.size());
        }

        public LiveRoomItem getRoomInfo(int position) {
            // Guards only against a null list; a position out of range still throws.
            return (items == null ? null : items.get(position));
        }

        @Override
        public void bindView(View view, int position, Object data) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            LiveRoomItem info = getRoomInfo(position);

            GamePlatform plat = info.getPlatform();
            if (plat != null) {
                viewHolder.platIcon.setVisibility(View.VISIBLE);
                viewHolder.platIcon.setImageSource(plat.getIcon(), "media_icon");
            } else {
                // GONE takes the icon out of the layout, so other views in the cell may shift when
                // a room has no platform.
                viewHolder.platIcon.setVisibility(View.GONE);
            }

            viewHolder.anchorName.setText(info.getAnchorName());
            viewHolder.anchorIcon.setImageSource(info.getAnchorIcon(), "media_icon");
            // The "" concatenation shows the number as text instead of treating it as a string
            // resource id.
            viewHolder.onlineCount.setText(info.getOnlineCount() + "");
            // The room is tagged on the anchor icon so onClick can read it back.
            viewHolder.anchorIcon.setTag(info);
            // When the room name is empty, the anchor's name is shown in its place.
            if (StringUtils.isEmpty(info.getRoomName())) {
                viewHolder.roomName.setText(info.getAnchorName());
            } else {
                viewHolder.roomName.setText(info.getRoomName());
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
            // The whole cell takes clicks; the handler finds the room through the ViewHolder in
            // the tag.
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            ViewHolder vh = (ViewHolder) v.getTag();
            // Null if the cell was never bound, and then the tap is ignored.
            LiveRoomItem info = (LiveRoomItem) vh.anchorIcon.getTag();
            if (info != null) {
                FrameNavigator.openLiveDetail(getContext(), info.getRoomId(), info.getPlatformId(), false);
                AnalyticManager.trackEvent(getContext(), "16009", "游戏：为你推荐模块");
            }
        }
    }

    /**
     * Subviews of one cell, found once in createView and reused on every bind.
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
            // Left and bottom padding become itemPadding and top and right become zero, replacing
            // whatever padding the base bind set.
            view.setPadding(itemPadding, 0, 0, itemPadding);
        }
    }
}
