/*
 * Shows a paged list of videos in a scrolling container and opens the chosen video when an item is
 * tapped. The base browser calls requestData with a PairTaskMark, whose primary and secondary keys
 * and page info drive the query. Results come back in onDataLoaded, which refills or extends
 * videoList before handing on to the base class. The adapter reads videoList directly and, while
 * binding, asks the base class for more pages as the user nears the end. An owner must call
 * setSwipeRefreshLayout, otherwise the base class gets null for the refresh layout.
 */
package com.dorvevo.live.view;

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
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.ClientInfo;
import com.dorvevo.live.task.mark.PairTaskMark;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideoRecycleView extends RecyclerViewItemBrowser<LiveApplication> {
    /**
     * Backing list for VideoAdapter; only onDataLoaded changes it.
     */
    protected List<ClientInfo> videoList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    public RelatedVideoRecycleView(Context context) {
        super(context);
    }

    public RelatedVideoRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveLinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new VideoAdapter();
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The cast requires every task mark given to this view to be a PairTaskMark.
        PairTaskMark pairTaskMark = (PairTaskMark) taskMark;
        PageInfo pageInfo = pairTaskMark.getPageInfo();
        app.getAnchorTask().queryAnchorVideoList(this, taskMark, pairTaskMark.getPrimaryKey(), pageInfo.getNextPageIndex(), pageInfo.getPageSize(), pairTaskMark.getSecondaryKey());
    }

    @Override
    public void onDataLoaded(TaskMark mark, ActionException error, Object data) {
        // Only a task status of 0 changes the list. Task types 1 and 2 replace its contents, and
        // any other type appends: a type-3 result of 20 items after 20 loaded gives 40.
        if (mark.getTaskStatus() == 0) {
            int ttp = mark.getTaskType();
            if (ttp == 1 || ttp == 2) {
                videoList.clear();
            }
            videoList.addAll((List) data);
        }
        // The base class runs after videoList is updated, so the list already holds the new items
        // when it does.
        super.onDataLoaded(mark, error, data);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Subclasses may return true to paint the last item's divider white; here it is off.
     */
    protected boolean getLastItemNoLine() {
        return false;
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView viewParameters) {
        super.setRecyclerViewParameters(viewParameters);
        // With nested scrolling off, the list does not take the scroll itself and moves with its
        // enclosing scrolling parent.
        viewParameters.setNestedScrollingEnabled(false);
        viewParameters.setFocusable(false);
        viewParameters.setBackgroundColor(getResources().getColor(R.color.mui__transparent));
    }

    /**
     * Subclasses may return false to stop onBindViewHolder from requesting further pages.
     */
    protected boolean getNeedLoadMore() {
        return true;
    }

    public class VideoAdapter extends RecyclerView.Adapter {

        protected VideoAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.related_video_item_layout, null, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getNeedLoadMore()) {
                // Binding the last row calls loadPage with true, and binding the tenth row from
                // the end calls it with false. With 30 items, rows 20 and 29 both trigger a load;
                // with fewer than ten items only the last row does.
                if (position == getItemCount() - 1) {

                    if (taskMark != null && taskMark instanceof PageTaskMark) {
                        PageTaskMark ptm = (PageTaskMark) taskMark;
                        PageInfo pageInfo = ptm.getPageInfo();
                        // The end-of-list toast shows only after at least two pages and when the
                        // mark reports it is finished, so a single short page stays silent.
                        if (pageInfo != null && pageInfo.getPageNum() >= 2 && ptm.isFinished()) {
                            CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
                        }
                    }
                    loadPage(true, 0);
                } else if (position == getItemCount() - 10) {
                    loadPage(false, 0);
                }
            }

            final ClientInfo info = videoList.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.thumbnail.setImageSource(info.getMediaWrapper(), "media_icon", true);
            // The title falls back from getQrUrl to getUrl when the first is empty; the duration
            // and number labels come from getIconUrl and getLinkUrl.
            String title = !StringUtils.isEmpty(info.getQrUrl()) ? info.getQrUrl() : info.getUrl();

            videoViewHolder.titleView.setText(title);
            videoViewHolder.durationView.setText(formatTime(info.getIconUrl()));

            videoViewHolder.numberView.setText(info.getLinkUrl());

            // Applies only when a subclass enables getLastItemNoLine.
            if (getLastItemNoLine() && position == getItemCount() - 1) {
                videoViewHolder.divider.setBackgroundColor(getResources().getColor(R.color.common_white));
            }

            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is final, so the listener opens the item bound at this moment.
                    FrameNavigator.openVideoBoxByUrl(getContext(), info.getContent(), info.getShareUrl(), info.getDesc(), false);
                }
            });

        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        CommonDraweeView thumbnail;
        TextView titleView;
        TextView durationView;
        TextView numberView;
        View divider;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (CommonDraweeView) view.findViewById(R.id.video_item_img);
            durationView = (TextView) view.findViewById(R.id.video_item_time);
            titleView = (TextView) view.findViewById(R.id.video_item_title);
            numberView = (TextView) view.findViewById(R.id.video_item_number);
            divider = view.findViewById(R.id.related_video_item_line);
        }
    }

    // Strips a leading "00:" hour part from an 8-character time string
    private String formatTime(String iconUrl) {
        // Needs a non-null string, since StringBuffer rejects null. Only 8-character strings
        // starting with "00" lose their first three characters: "00:04:35" becomes "04:35", while
        // "01:04:35" and "4:35" come back unchanged.
        StringBuffer stringBuffer = new StringBuffer(iconUrl);
        if (stringBuffer.length() == 8) {
            if (stringBuffer.substring(0, 2).equals("00")) {
                stringBuffer.delete(0, 3);
            } else {
                return stringBuffer.toString();
            }
        }
        return stringBuffer.toString();
    }
}
