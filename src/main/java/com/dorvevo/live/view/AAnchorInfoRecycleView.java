/*
 * Shows live room entries in a two-column grid that loads more pages as the user scrolls. Results
 * arrive through onDataLoaded and are merged into the shared items list by loadItems.
 * AnchorAdapter reads that same list to size and bind its rows. Binding the last row, or the row
 * ten from the end, calls the superclass's loadPage, so scrolling alone drives paging. Subclasses
 * change behaviour through the protected hooks onItemsLoaded, onItemClicked, startAutoRefresh,
 * stopAutoRefresh and showCategoryText.
 */
package com.dorvevo.live.view;

import android.content.Context;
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
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.ui.browser.DividerItemDecoration;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycle view with refresh to show some anchor info
 */

public abstract class AAnchorInfoRecycleView extends RecyclerViewItemBrowser<LiveApplication> {

    /**
     * Only the two-argument constructor sets this, so with the other constructors
     * getSwipeRefreshLayout returns null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter; every constructor calls initItems, so it is non-null before
     * any bind.
     */
    protected List<LiveRoomItem> items;

    public AAnchorInfoRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    public AAnchorInfoRecycleView(Context context,
                                  SwipeRefreshLayout swipeRefreshLayout) {
        super(context);
        this.swipeRefreshLayout = swipeRefreshLayout;
        initItems();
    }

    public AAnchorInfoRecycleView(Context context) {
        super(context);
        initItems();
    }

    protected void initItems() {
        items = new ArrayList<LiveRoomItem>();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AnchorAdapter();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveGridLayoutManager(getContext(), 2);
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundResource(R.color.common_background);
        // The list's right and bottom padding pairs with the same-sized insets set in
        // createItemDecoration, giving each cell matching gaps.
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_item_padding);
        recyclerView.setPadding(0, 0, padding, padding);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_item_padding);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0);
        decoration.setInsets(padding, padding, 0, 0);
        return decoration;
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException e, Object data) {
        // Items are merged before the superclass handler runs, so whatever it does next already
        // sees the updated list.
        handleResult(taskMark, data);
        super.onDataLoaded(taskMark, e, data);
    }

    protected void handleResult(TaskMark taskMark, Object data) {
        // Only a task status of 0 merges data. The unchecked cast assumes the result is a list of
        // LiveRoomItem and fails at runtime otherwise.
        if (taskMark.getTaskStatus() == 0) {
            loadItems(taskMark, (List<LiveRoomItem>) data);
        }

    }

    protected final void loadItems(TaskMark taskMark,
                                   List<LiveRoomItem> liveTabItems) {
        // Task types 1 and 2 replace the list; any other type appends to what is already loaded.
        int taskType = taskMark.getTaskType();
        if (taskType == 1
                || taskType == 2) {
            items.clear();
        }
        // The hook sees the incoming page before the merge, so any edits a subclass makes to it
        // are what gets added.
        onItemsLoaded(liveTabItems);
        for (LiveRoomItem liveTabItem : liveTabItems) {
            // Entries already present by equals are skipped, including repeats within the same
            // page, so each entry appears once.
            if (!items.contains(liveTabItem)) {
                items.add(liveTabItem);
            }
        }
    }


    protected void onItemsLoaded(List<LiveRoomItem> liveTabItems) {
        // Sub-class specialize this for data process (optional)
    }

    protected void onItemClicked(LiveRoomItem item) {
        FrameNavigator.openLiveDetail(getContext(), item.getId(),
                item.getTitle(), false);
    }

    /**
     * bindViewHolder calls this when the last row is bound after a finished page of number 2 or
     * higher. Here it only shows a short toast with the come_to_end string.
     */
    protected void startAutoRefresh() {
        CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
    }

    /**
     * When true, bindViewHolder shows and loads each item's platform icon; when false, the icon is
     * hidden.
     */
    protected boolean stopAutoRefresh() {
        return true;
    }

    /**
     * Consulted by bindItem only for items whose status is not 2; false hides the category text
     * for them.
     */
    protected boolean showCategoryText() {
        return true;
    }

    protected class AnchorViewHolder extends RecyclerView.ViewHolder {
        public CommonDraweeView liveIcon;
        public CommonDraweeView platformIcon;
        public TextView nameText;
        public TextView categoryText;
        public TextView numberText;
        public ImageView statusImage;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item comes from the row's tag, set in bindViewHolder, so one listener
                    // per holder always acts on the item currently bound; a null tag is ignored.
                    LiveRoomItem item = (LiveRoomItem) view.getTag();
                    if (item != null) {
                        onItemClicked(item);
                    }
                }
            });
            liveIcon = (CommonDraweeView) itemView.findViewById(R.id.live_icon);
            platformIcon = (CommonDraweeView) itemView.findViewById(R.id.live_platform_icon);
            nameText = (TextView) itemView.findViewById(R.id.live_name);
            statusImage = (ImageView) itemView.findViewById(R.id.status);
            categoryText = (TextView) itemView.findViewById(R.id.category_text);
            numberText = (TextView) itemView.findViewById(R.id.number_text);
        }

        private void bindItem(LiveRoomItem liveTabItem) {
            // Status 2 always shows the category text, filled with the item name. Other statuses
            // show the name, and show the category only if enabled and non-empty.
            if (liveTabItem.getStatus() == 2) {
                categoryText.setVisibility(View.VISIBLE);
                String coverUrl = liveTabItem.getCoverUrl();
                String tipText = liveTabItem.getName();
                if (StringUtils.isEmpty(coverUrl)) {
                    nameText.setText(tipText);
                } else {
                    nameText.setText(coverUrl);
                }
                categoryText.setText(tipText);
            } else {
                nameText.setText(liveTabItem.getName());
                if (showCategoryText()) {
                    // getCategoryName must not return null here, since isEmpty is called on it
                    // directly.
                    if (liveTabItem.getCategoryName().isEmpty()) {
                        categoryText.setVisibility(View.GONE);
                    } else {
                        categoryText.setVisibility(View.VISIBLE);
                        categoryText.setText(liveTabItem.getCategoryName());
                    }
                } else {
                    categoryText.setVisibility(View.GONE);
                }
            }
        }
    }

    protected class AnchorAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((AnchorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public AnchorViewHolder inflateViewHolder(ViewGroup parent,
                                                  int viewType) {
            LayoutInflater li = LayoutInflater.from(getContext());
            // Inflating with a null parent means the root layout_ attributes in the item layout
            // are not applied; the RecyclerView gives the row default layout params.
            View view = li
                    .inflate(R.layout.anchor_info_item, null, false);
            AnchorViewHolder holder = new AnchorViewHolder(view);
            return holder;
        }

        public void bindViewHolder(AnchorViewHolder holder, int position) {
            // Example with 30 items: binding position 29 forces loadMore(true), and binding
            // position 20 starts a non-forced prefetch. With fewer than 10 items the prefetch
            // branch never matches.
            if (position == getItemCount() - 1) {
                if (taskMark != null && taskMark instanceof PageTaskMark) {
                    PageTaskMark pagedTaskMark = (PageTaskMark) taskMark;
                    PageInfo pageInfo = pagedTaskMark.getPageInfo();
                    // The toast needs page number 2 or higher and a finished task, so a short
                    // single first page shows none.
                    if (pageInfo != null && pageInfo.getPageNum() >= 2
                            && pagedTaskMark.isFinished()) {
                        startAutoRefresh();
                    }
                }
                // This runs whether or not the toast was shown, so each bind of the last row asks
                // for another page.
                loadMore(true);
            } else if (position == getItemCount() - 10) {
                loadMore(false);
            }
            LiveRoomItem item = items.get(position);
            holder.itemView.setTag(item);

            holder.liveIcon.setImageSource(item.getMediaWrapperInfo(), "media_icon", true);
            if (stopAutoRefresh()) {
                holder.platformIcon.setVisibility(View.VISIBLE);
                holder.platformIcon.setImageSource(item.getPlatformInfo().getIcon(), "media_icon");
            } else {
                holder.platformIcon.setVisibility(View.GONE);
            }
            holder.bindItem(item);
            int type = item.getType();
            // The sort order, held in a variable named status, decides whether numberText shows
            // the end time (only when it is 1). Together with the type, it also picks the status
            // icon.
            int status = item.getSortOrder();
            if (status == 1) {
                long endTime = item.getEndTime();
                holder.numberText.setVisibility(View.VISIBLE);
                holder.numberText.setText(Long.toString(endTime));
            } else {
                holder.numberText.setVisibility(View.GONE);
            }
            holder.statusImage.setImageResource(AccessChecker.getLiveStatusIcon(status,
                    type));

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        protected void loadMore(boolean force) {
            // Both the prefetch and the forced load pass 0 as the second argument to the
            // superclass's loadPage.
            loadPage(force, 0);
        }
    }
}
