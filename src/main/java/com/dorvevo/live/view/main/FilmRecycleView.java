/*
 * Shows a paged, pull-to-refresh list of film rooms with a header row. createAdapter wraps a
 * FilmAdapter in a FilmLoadMoreAdapter and adds the header. requestData asks the app's anchor task
 * for the next page, passing this view as the receiver. onDataLoaded merges each successful page
 * into the films list, which FilmAdapter reads by position, and shows or hides the footer. Binding
 * rows near the end of the list calls loadPage, so scrolling drives further requests.
 */
package com.dorvevo.live.view.main;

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
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.LiveLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FilmRecycleView extends RecyclerViewItemBrowser<LiveApplication> {

    private SwipeRefreshLayout swipeRefreshLayout;

    private FilmLoadMoreAdapter loadMoreAdapter;
    /**
     * Rows behind FilmAdapter; only onDataLoaded changes it, and the adapter reads it by position,
     * so both must agree on its size.
     */
    private List<LiveRoomItem> films = new ArrayList<>();
    /**
     * Inflated in createAdapter but attached only by onDataLoaded after a load with status 0, and
     * detached after any other status.
     */
    private View footerView;

    public FilmRecycleView(final Context context) {
        super(context);
    }

    public FilmRecycleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveLinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        FilmAdapter adapter = new FilmAdapter();
        // The wrapper, not FilmAdapter, is what the list shows, so header and footer views sit
        // around the film rows.
        loadMoreAdapter = new FilmLoadMoreAdapter(layoutManager, adapter);
        // attachToRoot is false so the footer joins the list only through the adapter, not as a
        // direct child of this view.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_footer, this, false);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.film_list_header, this, false);
        loadMoreAdapter.addHeaderView(headerView);
        return loadMoreAdapter;
    }

    @Override
    protected void requestData(final TaskMark taskMark) {
        // The cast assumes every mark handed here is a PageTaskMark; any other TaskMark type
        // throws ClassCastException.
        PageTaskMark pageTaskMark = (PageTaskMark)taskMark;
        PageInfo pageInfo = pageTaskMark.getPageInfo();
        // Requests the page after the last loaded one, sized by PageInfo.
        app.getAnchorTask().queryFilmAnchorList(this, pageTaskMark, pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    /**
     * getSwipeRefreshLayout returns null until this is called.
     */
    public void setSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }


    @Override
    public void onDataLoaded(final TaskMark taskMark, final ActionException e, final Object data) {
        // Only status 0 touches films; any other status keeps the current rows.
        if (taskMark.getTaskStatus() == 0) {
            int taskType = taskMark.getTaskType();
            // Task types 1 and 2 empty the list first, so the new page replaces it; any other type
            // appends.
            if (taskType == 1 || taskType == 2) {
                films.clear();
            }
            for (LiveRoomItem item : (List<LiveRoomItem>)data) {
                // contains uses equals, so an item equal to one already held is skipped; a 20-item
                // page with 3 repeats adds 17 rows.
                if (!films.contains(item)) {
                    films.add(item);
                }
            }
        }
        // Null until createAdapter has run, so an early callback only updates films.
        if (loadMoreAdapter != null) {
            if (taskMark.getTaskStatus() == 0) {
                loadMoreAdapter.addFooterView(footerView);
            } else {
                loadMoreAdapter.removeFooterView(footerView);
            }
        }
        // The base class runs last, so it sees films already updated.
        super.onDataLoaded(taskMark, e, data);
    }

    /**
     * Looks up the row's child views once, so binding only sets their content.
     */
    private class FilmViewHolder extends RecyclerView.ViewHolder {
        CommonDraweeView filmImage;
        TextView number;
        ImageView stateIcon;
        TextView roomName;
        TextView platformAndAnchor;

        public FilmViewHolder(View itemView) {
            super(itemView);
            filmImage = (CommonDraweeView)itemView.findViewById(R.id.film_item_film_img);
            stateIcon = (ImageView)itemView.findViewById(R.id.film_item_state);
            roomName = (TextView)itemView.findViewById(R.id.film_item_room_name);
            platformAndAnchor = (TextView)itemView.findViewById(R.id.film_item_plat_and_anchorname);
            number = (TextView)itemView.findViewById(R.id.film_item_number);
        }
    }

    public class FilmAdapter extends RecyclerView.Adapter {

        protected FilmAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // With a null parent, the layout_ attributes on the row's root in the XML are not
            // applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.film_item_layout, null, false);
            RecyclerView.ViewHolder holder = new FilmViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // 到达或接近列表末尾时触发加载
            if (position == getItemCount() - 1) {
                if (taskMark != null && taskMark instanceof PageTaskMark) {
                    PageTaskMark pageTaskMark = (PageTaskMark)taskMark;
                    PageInfo pageInfo = pageTaskMark.getPageInfo();
                    if (pageInfo != null) {
                        // The end-of-list toast needs at least 2 pages and a finished task, so a
                        // one-page list never shows it; loadPage is still called either way.
                        if (pageInfo.getPageNum() >= 2
                            && pageTaskMark.isFinished()) {
                            CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                loadPage(true, 0);
            } else if (position == getItemCount() - 10) {
                loadPage(false, 0);
            }
            final LiveRoomItem item = films.get(position);
            FilmViewHolder viewHolder = (FilmViewHolder)holder;
            viewHolder.filmImage.setImageSource(item.getMediaWrapperInfo(), "media_icon", true);
            // sortOrder 1 picks the live icon; every other value picks the dead icon.
            int resId = item.getSortOrder() == 1 ? R.drawable.live_living : R.drawable.live_dead;
            viewHolder.stateIcon.setImageResource(resId);
            // A non-empty cover URL becomes the title text; otherwise the item's name is used.
            String roomTitle = StringUtils.isEmpty(item.getCoverUrl()) ? item.getName() :
                item.getCoverUrl();
            viewHolder.roomName.setText(roomTitle);
            // Fills the format string with the platform's name and then the item's name.
            String anchorName = String.format(FilmRecycleView.this.getResources().getString(R.string.film_item_plat_and_name),
                item.getPlatformInfo().getName(), item.getName());
            viewHolder.platformAndAnchor.setText(anchorName);
            viewHolder.number.setText(String.valueOf(item.getEndTime()));

            // A new listener is set on each bind, so a reused row always opens the item it now
            // shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FrameNavigator
                        .openLiveDetailWithParams(FilmRecycleView.this.getContext(), item.getId(), item.getCoverUrl(),
                            item
                                .getTitle(), false);
                    AnalyticManager.trackEvent(FilmRecycleView.this.getContext(), "22001", "影视点击列表卡片");
                }
            });
        }

        @Override
        public int getItemCount() {
            return films.size();
        }
    }

    protected class FilmLoadMoreAdapter extends HeaderFooterAdapter {

        public FilmLoadMoreAdapter(RecyclerView.LayoutManager gm,
            RecyclerView.Adapter adapter) {
            super(gm, adapter);
        }
    }

    @Override
    protected View createStatusWaitView() {
        View waitView = LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
        waitView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_tablayout_height));//为TabLayout留有位置
        return waitView;
    }
}
