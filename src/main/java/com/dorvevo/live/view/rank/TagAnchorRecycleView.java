/*
 * Shows a two-column grid that mixes live-room cards with rows of recommended tag chips, and keeps
 * loading pages as the user scrolls. Loaded results come in through onDataLoaded, and handleData
 * merges them into the shared items list. RankAdapter reads that list to get the count, choose a
 * view type and bind each position. Binding near or at the end of the list calls loadPage through
 * setLoadingState, and may call stopAutoRefresh once paging is finished. Subclasses adjust the
 * behaviour through onItemsLoaded, startAutoRefresh, stopAutoRefresh and onAnchorClick.
 */
package com.dorvevo.live.view.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.model.ResultListHolder;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.DeviceUtils;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.ui.browser.DividerItemDecoration;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.FlowView;
import com.dorvevo.live.view.LiveGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAnchorRecycleView extends RecyclerViewItemBrowser<LiveApplication> {
    /**
     * Set only by the two-argument constructor; with the other constructors getSwipeRefreshLayout
     * returns null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    public TagAnchorRecycleView(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        super(context);
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Every constructor calls initItems after super returns, so items exists before handleData
        // or the adapter touch it.
        initItems();
    }

    public TagAnchorRecycleView(Context context) {
        super(context);
        initItems();
    }

    public TagAnchorRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row, so anchor cards sit two across.
        return new LiveGridLayoutManager(getContext(), 2);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Passes the item padding as the first two insets and zero for the last two;
        // setRecyclerViewParameters applies the same value as right and bottom padding on the list
        // itself.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 0);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_item_padding);
        divider.setInsets(padding, padding, 0, 0);
        return divider;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RankAdapter();
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException exception, Object result) {
        // Only a task status of 0 changes items; any other status goes straight to the superclass
        // and leaves the list as it was.
        if (taskMark.getTaskStatus() == 0)
            handleData(taskMark, result);

        // Called after handleData, so the superclass runs with items already updated.
        super.onDataLoaded(taskMark, exception, result);
    }

    private void handleData(TaskMark taskMark, Object result) {
        int taskType = taskMark.getTaskType();
        // Task types 1 and 2 replace the whole list; any other type appends to what is already
        // shown, as a following page does.
        if (taskType == 1 || taskType == 2) {
            items.clear();
        }
        // Unchecked cast: result must be a List, and a null result would throw in the loop below.
        List<Object> results = (List<Object>) result;
        // The hook gets the raw results before filtering, while items still holds only the old or
        // cleared contents.
        onItemsLoaded(results);
        for (Object object : results) {
            // Tag rows are always appended, even when repeated. A room item is added only if no
            // equal item is already present, so a room returned on two pages appears once. Objects
            // of any other type are dropped.
            if (object instanceof ResultListHolder) {
                items.add(object);
            } else if (object instanceof LiveRoomItem) {
                if (!items.contains(object)) items.add(object);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to inspect each loaded batch.
     */
    protected void onItemsLoaded(List<Object> results) { }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundResource(R.color.common_background);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_item_padding);
        // Right and bottom padding that matches the left and top insets set by the item
        // decoration.
        recyclerView.setPadding(0, 0, padding, padding);
    }

    /**
     * Feeds the FlowView one chip per label, each coloured from the label's own font colour.
     */
    private class TagsFlowAdapter extends FlowView.FlowViewAdapter {

        private List<LiveLabel> labels;

        public TagsFlowAdapter(List<LiveLabel> labels) {
            this.labels = labels;
        }

        @Override
        public int getCount() {
            // A null label list counts as zero chips.
            return labels == null ? 0 : labels.size();
        }

        @Override
        public View createView() {
            return LayoutInflater.from(getContext()).inflate(R.layout.recommended_tags_cross_view_item, null);
        }

        @Override
        public View bindView(View reuseView, int position) {
            TextView labelText = (TextView) reuseView.findViewById(R.id.recommended_tags_cross_view_item);
            final LiveLabel label = labels.get(position);
            String labelsName = label.getLabelName();
            String fontColor = label.getFontColor();
            reuseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyword is the label id wrapped in square brackets, for example id 12
                    // gives "[12]". It is passed with mode 1 and the label name.
                    String keyWord = "[" + label.getId() + "]";
                    FrameNavigator.openKeyWordAnchor(getContext(), keyWord, 1, label.getLabelName());
                    AnalyticManager.trackEvent(getContext(), "3005", "排行列表：热词点击");
                }
            });
            labelText.setText(labelsName);
            // fontColor must be a colour string that Color.parseColor accepts, such as "#FF5500";
            // otherwise parseColor throws IllegalArgumentException.
            labelText.setTextColor(Color.parseColor(fontColor));
            // Outlined rounded background in the label's color, filled differently when pressed
            GradientDrawable drawable = new GradientDrawable();
            // A 25 dp corner radius, converted to pixels, gives pill-shaped chips.
            int dpValue = DeviceUtils.dpToPx(getContext(), 25);
            drawable.setCornerRadius(dpValue);
            drawable.setStroke(2, Color.parseColor(fontColor));
            drawable.setColor(getResources().getColor(R.color.common_white_color));
            GradientDrawable pressDrawable = new GradientDrawable();
            pressDrawable.setCornerRadius(dpValue);
            pressDrawable.setStroke(2, Color.parseColor(fontColor));
            pressDrawable.setColor(getResources().getColor(R.color.common_item_fg_2));
            // StateListDrawable uses the first entry whose states match, so the empty-state
            // default has to be added last. Placed earlier, it would match every state and the
            // pressed look would never show.
            StateListDrawable bgDrawable = new StateListDrawable();
            bgDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            bgDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
            bgDrawable.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
            bgDrawable.addState(new int[]{}, drawable);
            labelText.setBackgroundDrawable(bgDrawable);
            return reuseView;
        }

    }

    /**
     * The click listener is installed once, when the holder is created. It reads the room from the
     * view tag that onBindViewHolder sets, so it always acts on the room currently bound. An
     * untagged view is ignored.
     */
    protected class AnchorViewHolder extends RecyclerView.ViewHolder {
        public CommonDraweeView icon;
        public CommonDraweeView platformIcon;
        public TextView nameText;
        public TextView categoryText;
        public TextView numberText;
        public ImageView statusImage;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomItem livePlatformInfo = (LiveRoomItem) v.getTag();
                    if (livePlatformInfo != null)
                        onAnchorClick(livePlatformInfo);
                }
            });
            icon = (CommonDraweeView) itemView.findViewById(R.id.live_icon);
            platformIcon = (CommonDraweeView) itemView.findViewById(R.id.live_platform_icon);
            nameText = (TextView) itemView.findViewById(R.id.live_name);
            statusImage = (ImageView) itemView.findViewById(R.id.status);
            categoryText = (TextView) itemView.findViewById(R.id.category_text);
            numberText = (TextView) itemView.findViewById(R.id.number_text);
        }
    }

    protected class TagsViewHolder extends RecyclerView.ViewHolder {
        public FlowView tagsView;
        public TagsViewHolder(View itemView) {
            super(itemView);
            tagsView = (FlowView) itemView.findViewById(R.id.tags_cross_view);
            // At most two columns and two rows of chips are laid out.
            tagsView.setLimitColumn(2);
            tagsView.setLimitRow(2);
            tagsView.setColumnSpace(getResources().getDimensionPixelOffset(R.dimen.recommended_tag_cross_horizontal_space));
            tagsView.setRowSpace(getResources().getDimensionPixelOffset(R.dimen.recommended_tag_cross_vertical_space));
        }
    }

    /**
     * Shared between handleData and RankAdapter. It holds LiveRoomItem and ResultListHolder
     * objects in display order.
     */
    protected List<Object> items;

    protected class RankAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater layoutInflater = LayoutInflater.from(TagAnchorRecycleView.this.app);
            // View type 8 inflates an anchor card; any other type inflates a tags row.
            if (type == 8) {
                View view = layoutInflater.inflate(R.layout.anchor_info_item, null);
                viewHolder = new AnchorViewHolder(view);
            } else {
                View view = layoutInflater.inflate(R.layout.recommended_tags_item, null);
                viewHolder = new TagsViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
            // Binding the last position first checks paging. If the task is a paged one on page 2
            // or later and has finished, stopAutoRefresh shows the end message. It then calls
            // loadPage(true, 0). Binding the position ten from the end calls loadPage(false, 0)
            // instead. For example, with 40 items, position 30 passes false and position 39 passes
            // true. With fewer than 10 items, the second check never matches.
            if (position == getItemCount() - 1) {
                if (taskMark != null && taskMark instanceof PageTaskMark) {
                    PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
                    PageInfo pageInfo = pageTaskMark.getPageInfo();
                    if (pageInfo != null && pageInfo.getPageNum() >= 2 && pageTaskMark.isFinished()) {
                        stopAutoRefresh();
                    }
                }

                setLoadingState(true);
            } else if (position == getItemCount() - 10)
                setLoadingState(false);

            int itemViewType = this.getItemViewType(position);
            if (itemViewType == 8) {
                LiveRoomItem anchorInfo = (LiveRoomItem) items.get(position);
                AnchorViewHolder anchorViewHolder = (AnchorViewHolder) t;
                anchorViewHolder.itemView.setTag(anchorInfo);
                anchorViewHolder.icon.setImageSource(anchorInfo.getAnchorMedia(), "media_icon", true);
                LivePlatformInfo platformInfo = anchorInfo.getPlatformInfo();
                anchorViewHolder.platformIcon.setVisibility(View.VISIBLE);
                anchorViewHolder.platformIcon.setImageSource(platformInfo.getMediaWrapper(), "media_icon");
                anchorViewHolder.nameText.setText(anchorInfo.getAnchorName());
                // startAutoRefresh also decides whether the category label can show, and it is
                // true by default. An empty category name hides the label.
                if (startAutoRefresh()) {
                    String roomId = anchorInfo.getCategoryName();
                    if (roomId.isEmpty()) anchorViewHolder.categoryText.setVisibility(View.GONE);
                    else {
                        anchorViewHolder.categoryText.setVisibility(View.VISIBLE);
                        anchorViewHolder.categoryText.setText(roomId);
                    }
                } else {
                    anchorViewHolder.categoryText.setVisibility(View.GONE);
                }
                int status = anchorInfo.getLiveStatus();
                int type = anchorInfo.getLiveType();
                // The online count is shown only for live status 1; every other status hides it.
                if (status == 1) {
                    long liveCount = anchorInfo.getOnlineCount();
                    anchorViewHolder.numberText.setVisibility(View.VISIBLE);
                    anchorViewHolder.numberText.setText(String.valueOf(liveCount));
                } else {
                    anchorViewHolder.numberText.setVisibility(View.GONE);
                }
                // The status icon is chosen from both the live status and the live type.
                anchorViewHolder.statusImage.setImageResource(AccessChecker.getLiveStatusIcon(status, type));
            } else if (itemViewType == 7) {
                ResultListHolder resultListHolder = (ResultListHolder) items.get(position);
                final TagsViewHolder tagsViewHolder = (TagsViewHolder) t;
                // A new flow adapter is built on each bind. refreshItems runs at once and again 50
                // ms later on the same holder.
                tagsViewHolder.tagsView.setFlowViewAdapter(new TagsFlowAdapter(resultListHolder.getItems()));
                tagsViewHolder.tagsView.refreshItems();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tagsViewHolder.tagsView.refreshItems();
                    }
                }, 50);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // 8: anchor item, 7: recommended tags row
        @Override
        public int getItemViewType(int position) {
            // Anything that is not a LiveRoomItem, which in practice is a ResultListHolder from
            // handleData, gets type 7.
            return items.get(position) instanceof LiveRoomItem ? 8 : 7;
        }

        protected void setLoadingState(boolean autoLoad) {
            // The flag is passed to loadPage with 0 as the second argument.
            loadPage(autoLoad, 0);
        }
    }

    protected void initItems() {
        this.items = new ArrayList<>();
    }

    /**
     * Returns true by default. Subclasses return false to hide the category text on every card.
     */
    protected boolean startAutoRefresh() {
        return true;
    }
    protected void stopAutoRefresh() {
        // Default end-of-list behaviour is a short toast; subclasses can replace it.
        CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
    }

    protected void onAnchorClick(LiveRoomItem livePlatformInfo) {
        // Opens the live detail page with the room's anchor id and title, passing false as the
        // last argument.
        FrameNavigator.openLiveDetail(getContext(), livePlatformInfo.getAnchorId(), livePlatformInfo.getTitle(), false);
    }
}
