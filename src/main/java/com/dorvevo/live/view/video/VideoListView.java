/*
 * Shows a paged list of video entries in a RecyclerView, using the browser base class for paging
 * and refresh. requestData picks the remote query by task-mark type. onDataLoaded merges each
 * successful page into videoList, and the inner adapter renders that list. Binding rows near the
 * end of the list calls loadPage, so scrolling drives the next request. Tapping a card opens that
 * entry's live detail and records an analytics event.
 */
package com.dorvevo.live.view.video;

import android.content.Context;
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
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.LiveRoomDetail;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.task.mark.RecordTaskMark;
import com.dorvevo.live.task.mark.TextTaskMark;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.LiveLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视列表
 */
public class VideoListView extends RecyclerViewItemBrowser<LiveApplication> {

    /**
     * Returned to the base class through getSwipeRefreshLayout; it stays null until
     * setSwipeRefreshLayout is called.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Data behind the adapter: getItemCount and onBindViewHolder read it, and onDataLoaded is the
     * only method here that changes it.
     */
    private List<LiveRoomDetail> videoList = new ArrayList<>();

    public VideoListView(Context context) {
        super(context);
    }

    public VideoListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        LiveLinearLayoutManager layoutManager = new LiveLinearLayoutManager(getContext());
        return layoutManager;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        VideoListAdapter adapter = new VideoListAdapter();
        return adapter;
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The cast requires every mark passed here to be a PageTaskMark, otherwise it throws
        // ClassCastException. A mark that is neither a RecordTaskMark nor a TextTaskMark issues no
        // query.
        PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
        PageInfo pageInfo = pageTaskMark.getPageInfo();
        if (taskMark instanceof RecordTaskMark) {
            // Asks for the next page of the plain list; results come back to this view under the
            // same mark.
            app.getAnchorTask().queryVideoList(this, taskMark, pageInfo.getNextPageIndex(), pageInfo.getPageSize());
        } else if (taskMark instanceof TextTaskMark) {
            // Keyword variant: the same paging values plus the mark's keyword.
            app.getAnchorTask().queryVideoTopicList(this, taskMark, ((TextTaskMark) taskMark).getKeyWord(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
        }
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException actionException, Object o) {
        // Only status 0 touches the list; on any other status the old items stay and the call
        // still reaches super.
        if (taskMark.getTaskStatus() == 0) {
            int taskType = taskMark.getTaskType();
            // Task types 1 and 2 start the list over, so their page replaces the content; other
            // types append to it.
            if (taskType == 1 || taskType == 2) {
                videoList.clear();
            }
            List<LiveRoomDetail> resultList = (List<LiveRoomDetail>) o;
            // Items already present, by equals, are skipped, so an overlapping page adds no
            // duplicates: a current list [A, B] and a result [B, C] give [A, B, C].
            for (LiveRoomDetail resultInfo : resultList) {
                if (!videoList.contains(resultInfo)) {
                    videoList.add(resultInfo);
                }
            }
        }
        // Always called, and only after the list is updated, so the base class sees the new items.
        super.onDataLoaded(taskMark, actionException, o);
    }

    /**
     * Looks up the five item views once per holder, so binding never searches the layout again.
     */
    private class VideoItemHolder extends RecyclerView.ViewHolder {

        CommonDraweeView thumbImage;
        TextView nameText;
        TextView platAndAnchorText;
        TextView viewCountText;
        TextView timeText;

        public VideoItemHolder(View itemView) {
            super(itemView);
            thumbImage = (CommonDraweeView) itemView.findViewById(R.id.video_list_item_img);
            nameText = (TextView) itemView.findViewById(R.id.video_list_item_name);
            platAndAnchorText = (TextView) itemView.findViewById(R.id.video_list_item_plat_and_anchorname);
            viewCountText = (TextView) itemView.findViewById(R.id.video_list_item_view_count);
            timeText = (TextView) itemView.findViewById(R.id.video_list_item_time);
        }

    }

    protected class VideoListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.video_list_item, null, false);
            VideoItemHolder itemHolder = new VideoItemHolder(itemView);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder t, int j) {
            // Paging is triggered by position. With 30 items, binding position 20 calls
            // loadPage(false, 0) and position 29 calls loadPage(true, 0). With fewer than 10 items
            // the second check never matches; with exactly 10 it fires at position 0.
            if (j == getItemCount() - 1) {
                if (taskMark != null && taskMark instanceof PageTaskMark) {
                    PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
                    PageInfo pageInfo = pageTaskMark.getPageInfo();
                    // The end-of-list toast shows only when at least two pages have been read and
                    // the mark reports finished, so a single short list never shows it.
                    if (pageInfo != null && pageInfo.getPageNum() >= 2 && pageTaskMark.isFinished()) {
                        CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
                    }
                }
                loadPage(true, 0);
            } else if (j == getItemCount() - 10) {
                loadPage(false, 0);
            }

            final LiveRoomDetail detail = videoList.get(j);
            final VideoItemHolder itemHolder = (VideoItemHolder) t;
            itemHolder.thumbImage.setImageSource(detail.getMediaWrapper(), "media_icon", true);
            // The title line shows getAvatarUrl(), falling back to getTag() when that is empty.
            itemHolder.nameText.setText(StringUtils.isEmpty(detail.getAvatarUrl()) ? detail.getTag() : detail.getAvatarUrl());
            // Fills the two format slots with getSubtitle() and then getTag().
            String text = String.format(getResources().getString(R.string.film_item_plat_and_name), detail.getSubtitle(), detail.getTag());
            itemHolder.platAndAnchorText.setText(text);
            itemHolder.viewCountText.setText(String.valueOf(detail.getStartTime()));
            itemHolder.timeText.setText(stripLeadingZeroCode(detail.getPlayUrl()));

            // Each bind attaches a new listener that captures this row's detail, so a recycled
            // holder opens the entry it currently shows.
            itemHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameNavigator.openLiveDetailWithUrl(getContext(), detail.getAnchorId(), null, detail.getNotice(), detail.getLogoUrl(), false);
                    AnalyticManager.trackEvent(getContext(), "22001", "影视点击列表卡片");
                }
            });
        }

        /**
         * Only an 8-character string starting with "00" changes, losing its first three
         * characters: "00:05:30" becomes "05:30", while "01:05:30" and "00:530" come back
         * unchanged. A null argument throws when the buffer is built.
         */
        private String stripLeadingZeroCode(String test) {
            StringBuffer buf = new StringBuffer(test);
            if (buf.length() == 8 && buf.substring(0, 2).equals("00")) {
                buf.delete(0, 3);
            }
            return buf.toString();
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }
    }
}
