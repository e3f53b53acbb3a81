/*
 * Shows a paged list of variety shows, each with images, a follow button and a state tag.
 * createAdapter wraps a ShowAdapter in a ShowLoadMoreAdapter with a footer. requestData asks the
 * anchor task for the next page, passing this view as the receiver. onDataLoaded appends or
 * replaces items in the shows list, which ShowAdapter binds by position. Binding the last row
 * calls loadPage, and ShowItemDecoration adds a gap below every row.
 */
package com.dorvevo.live.view.main;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.model.SearchTopicItem;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.LiveLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShowView extends RecyclerViewItemBrowser<LiveApplication> {

    private SwipeRefreshLayout swipeRefreshLayout;

    private ShowLoadMoreAdapter loadMoreAdapter;
    private View footerView;
    /**
     * Rows behind ShowAdapter; only onDataLoaded changes it, and onBindViewHolder indexes it
     * directly.
     */
    private List<SearchTopicItem> shows = new ArrayList<>();

    public ShowView(Context context) {
        super(context);
    }

    public ShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveLinearLayoutManager(getContext());
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new ShowItemDecoration();
    }

    public void setSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Null until setSwipeRefreshLayout has been called.
     */
    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        // Applied after the base class's setup has run.
        recyclerView.setBackgroundColor(getResources().getColor(R.color.common_background));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        ShowAdapter adapter = new ShowAdapter();
        loadMoreAdapter = new ShowLoadMoreAdapter(layoutManager, adapter);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_footer, this, false);
        // The footer is attached at once here; onDataLoaded later re-adds it after a load with
        // status 0 and removes it after any other status.
        loadMoreAdapter.addFooterView(footerView);
        return loadMoreAdapter;
    }

    @Override
    protected void requestData(final TaskMark taskMark) {
        // The cast assumes every mark handed here is a PageTaskMark; any other TaskMark type
        // throws ClassCastException.
        PageTaskMark mp = (PageTaskMark)taskMark;
        PageInfo pageInfo = mp.getPageInfo();
        // Requests the page after the last loaded one, sized by PageInfo.
        app.getAnchorTask().queryVarietyShowList(this, mp, pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    public void onDataLoaded(final TaskMark taskMark, final ActionException e, final Object data) {
        // Only status 0 touches shows, and only then is data cast to a list.
        if (taskMark.getTaskStatus() == 0) {
            List<SearchTopicItem> showItems = (List<SearchTopicItem>)data;
            int taskType = taskMark.getTaskType();
            // Task types 1 and 2 empty the list first, so the new page replaces it; other types
            // append.
            if (taskType == 1 || taskType == 2) {
                shows.clear();
            }
            // Items are added as they come, repeats included.
            shows.addAll(showItems);
        }
        // Null until createAdapter has run, so an early callback only updates shows.
        if (loadMoreAdapter != null) {
            if (taskMark.getTaskStatus() == 0) {
                loadMoreAdapter.addFooterView(footerView);
            } else {
                loadMoreAdapter.removeFooterView(footerView);
            }
        }
        // The base class runs last, so it sees shows already updated.
        super.onDataLoaded(taskMark, e, data);
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    private class ShowViewHolder extends RecyclerView.ViewHolder {
        CommonDraweeView limageView;
        CommonDraweeView listIcon;
        TextView timeText;
        TextView labelText;
        TextView nameText;
        TextView attentionButton;
        TextView showingTag;
        View noShowingLayout;


        public ShowViewHolder(View itemView) {
            super(itemView);
            limageView = (CommonDraweeView)itemView.findViewById(R.id.show_view_limage);
            listIcon = (CommonDraweeView)itemView.findViewById(R.id.show_view_list_icon);
            timeText = (TextView)itemView.findViewById(R.id.show_view_time);
            nameText = (TextView)itemView.findViewById(R.id.show_view_name);
            labelText = (TextView)itemView.findViewById(R.id.show_view_lable);
            attentionButton = (TextView)itemView.findViewById(R.id.show_view_attention);
            showingTag = (TextView)itemView.findViewById(R.id.show_view_showing);
            noShowingLayout = itemView.findViewById(R.id.show_view_no_showing_layout);
        }
    }

    private class ShowAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflating against the parent without attaching applies the row root's layout_
            // attributes from the XML.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.show_view, parent, false);
            RecyclerView.ViewHolder holder = new ShowViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // 到达列表末尾时加载下一页
            if (position == getItemCount() - 1) {
                loadPage(true, 0);
            }
            ShowViewHolder viewHolder = (ShowViewHolder)holder;
            final SearchTopicItem item = shows.get(position);
            // An image is loaded only when the preferred media entry exists and has a non-empty
            // URL.
            MediaInfo mediaInfo = item.getMediaWrapperInfo().getPreferred("media_limage_icon");

            if (mediaInfo != null && !StringUtils.isEmpty(mediaInfo.getUrl())) {
                viewHolder.limageView.setImageSource(item.getMediaWrapperInfo(), "media_limage_icon");
            } else {
                // Clearing the drawable stops a reused row from keeping the previous item's image.
                viewHolder.limageView.setImageDrawable(null);
            }
            mediaInfo = item.getMediaWrapperInfo().getPreferred("media_icon");
            if (mediaInfo != null && !StringUtils.isEmpty(mediaInfo.getUrl())) {
                viewHolder.listIcon.setImageSource(item.getMediaWrapperInfo(), "media_icon");
            } else {
                viewHolder.listIcon.setImageDrawable(null);
            }

            viewHolder.timeText.setText(item.getRemark());
            viewHolder.labelText.setText(item.getIcon());
            // A non-empty keyword is shown instead of the name.
            String name = StringUtils.isEmpty(item.getKeyword()) ? item.getName() : item.getKeyword();
            viewHolder.nameText.setText(name);

            // 关注按钮
            if (item.isChecked()) {
                viewHolder.attentionButton.setBackgroundResource(R.drawable.followed_btn_bg);
                viewHolder.attentionButton.setText(R.string.live_detail_view_attention_selected);
                viewHolder.attentionButton.setTextColor(
                    ShowView.this.getContext().getResources().getColor(R.color.followed_btn_color));

            } else {
                viewHolder.attentionButton.setBackgroundResource(R.drawable.follow_btn_bg);
                viewHolder.attentionButton.setText(R.string.live_detail_view_attention_unselected);
                viewHolder.attentionButton.setTextColor(
                    ShowView.this.getContext().getResources().getColor(R.color.follow_btn_color));
            }

            viewHolder.attentionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener holds this row's item, so a reused row follows whatever it now
                    // shows.
                    app.getFollowPushHandler().followAnchor(item, 5);
                }
            });

            // sortOrder 1 shows the showing tag; sortOrder 0 with type 1 shows the has-video tag;
            // anything else, such as sortOrder 0 with type 0, hides the large image and tag and
            // shows noShowingLayout. Each branch sets all three views' visibility because rows are
            // reused.
            if (item.getSortOrder() == 1) {
                viewHolder.limageView.setVisibility(View.VISIBLE);
                viewHolder.showingTag.setVisibility(View.VISIBLE);
                viewHolder.showingTag.setText(R.string.main_show_showing);
                viewHolder.showingTag.setBackgroundResource(R.drawable.showing_bg);
                viewHolder.noShowingLayout.setVisibility(View.GONE);
            } else if (item.getSortOrder() == 0 && item.getType() == 1) {
                viewHolder.limageView.setVisibility(View.VISIBLE);
                viewHolder.showingTag.setVisibility(View.VISIBLE);
                viewHolder.showingTag.setText(R.string.main_show_has_video);
                viewHolder.showingTag.setBackgroundResource(R.drawable.showing_has_video_bg);
                viewHolder.noShowingLayout.setVisibility(View.GONE);
            } else {
                viewHolder.limageView.setVisibility(View.GONE);
                viewHolder.showingTag.setVisibility(View.GONE);
                viewHolder.noShowingLayout.setVisibility(View.VISIBLE);
            }

            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tracked before branching, so the event is counted even when no branch below
                    // matches.
                    AnalyticManager.trackEvent(getContext(), "19002", "综艺节目列表项点击");
                    // Type 1 opens live detail whatever the sortOrder; type 0 needs sortOrder 1
                    // for the video box or sortOrder 0 for the hint toast; other combinations do
                    // nothing.
                    if (item.getType() == 1) {
                        FrameNavigator
                            .openLiveDetailWithParams(ShowView.this.getContext(), item.getId(), item.getName(), item
                                .getTitle(), false);
                    } else if (item.getType() == 0 && item.getSortOrder() == 1) {
                        FrameNavigator
                            .openVideoBoxById(ShowView.this.getContext(), item.getId(), item.getTitle(), false);
                    } else if (item.getType() == 0 && item.getSortOrder() == 0) {
                        CustomToast.makeText(getContext(), R.string.main_show_hit_hint, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shows.size();
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0.
            return 0;
        }
    }

    protected class ShowLoadMoreAdapter extends com.dorvevo.live.ui.browser.HeaderFooterAdapter {

        public ShowLoadMoreAdapter(RecyclerView.LayoutManager gm,
            RecyclerView.Adapter adapter) {
            super(gm, adapter);
        }

    }

    private class ShowItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            // Only the bottom edge gets space, so each row gets the same gap below it and none on
            // the other sides.
            outRect.bottom = ShowView.this.getContext().getResources().getDimensionPixelOffset(R.dimen
                .group_layout_padding_bottom);
        }
    }

    @Override
    protected View createStatusWaitView() {
        View waitView = LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
        waitView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_tablayout_height));//为TabLayout留有位置
        return waitView;
    }
}
