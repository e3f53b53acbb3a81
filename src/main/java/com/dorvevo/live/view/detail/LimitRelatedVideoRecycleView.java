/*
 * Shows a short related-video list for a pair task mark, with a footer that opens the full related
 * list. A request sends the mark's primary and secondary keys; on a status-0 reply the total
 * record count sets how many rows the wrapped adapter reports and adds the footer, while an empty
 * result goes to the listener. Paging past this one request is off.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.task.mark.PairTaskMark;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.view.RelatedVideoRecycleView;

import java.util.List;

public class LimitRelatedVideoRecycleView extends RelatedVideoRecycleView {
    /**
     * Row count reported by CountProvider; it stays 0, so no rows show, until a load with status 0
     * sets it.
     */
    private int showCount;
    private LimitRelatedVideoRecycleView.LimitAdapter limitAdapter;
    private View moreView;
    private OnReceiveListener receiveListener;

    public LimitRelatedVideoRecycleView(Context context) {
        super(context);
    }

    public LimitRelatedVideoRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        PairTaskMark task = (PairTaskMark) taskMark;
        // The fixed arguments 1 and 6 go with the keys; the count limits in onDataLoaded use the
        // same 6.
        app.getAnchorTask().queryAnchorVideoList(this, taskMark, task.getPrimaryKey(), 1, 6, task.getSecondaryKey());
    }

    public void setOnReceiveListener(OnReceiveListener listener){
        receiveListener = listener;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        CountProvider countProvider = new CountProvider();
        limitAdapter = new LimitAdapter(layoutManager, countProvider);
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.related_video_view_more, this, false);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is read at click time, so the keys come from the latest bound mark.
                PairTaskMark task = (PairTaskMark) taskMark;
                FrameNavigator.openRelatedVideo(getContext(), task.getPrimaryKey(), task.getSecondaryKey());
            }
        });
        return limitAdapter;
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException ae, Object data) {
        if (taskMark.getTaskStatus() == 0) {
            int count = ((PairTaskMark) taskMark).getPageInfo().getRecordNum();
            videoList = (List) data;
            // The number of visible items and the "more" view depend on the total count
            if(count == 0 && receiveListener != null){
                receiveListener.onEmpty();
            } else if(count <= 6){
                showCount = videoList.size();
                addFooterView(moreView);
            } else if(count > 6){
                // Above 6 only 4 rows show, e.g. count 9 gives 4 rows plus the footer.
                showCount = 4;
                addFooterView(moreView);
            }
        }
        // Runs for every status, so the parent sees each result, including non-zero statuses.
        super.onDataLoaded(taskMark, ae, data);
    }

    protected class LimitAdapter extends HeaderFooterAdapter{
        public LimitAdapter(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
            super(manager, adapter);
        }
    }

    @Override
    protected boolean getLastItemNoLine() {
        return true;
    }

    @Override
    protected boolean getNeedLoadMore() {
        return false;
    }

    private class CountProvider extends RelatedVideoRecycleView.VideoAdapter {
        @Override
        public int getItemCount() {
            return showCount;
        }
    }

    public interface OnReceiveListener{
        void onEmpty();
    }
}
