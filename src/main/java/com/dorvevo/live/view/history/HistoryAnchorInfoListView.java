/*
 * Shows the anchors from viewing history as a vertical list, with a header that offers clear-all,
 * an empty view and a bottom-padding footer. requestData reads the history from the anchor history
 * manager. If that history is null it starts loadHistory; otherwise it passes the records to
 * queryAnchorReview. The result comes back through onDataLoaded, which updates anchorList, shows
 * or hides the header, dispatches a tab-count message and adds or removes the footer. The item
 * adapter reads anchorList directly and is wrapped in a HeaderFooterAdapter. Scrolling can show an
 * end-of-list toast, and the clear-all header opens a confirmation dialog.
 */
package com.dorvevo.live.view.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.ui.browser.DividerItemDecoration;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史，主播列表
 */
public class HistoryAnchorInfoListView extends RecyclerViewItemBrowser<LiveApplication> implements View.OnClickListener{

    /**
     * Kept non-null by initAnchorList in every constructor, since the adapter count, binding and
     * updateAnchorList all read it directly.
     */
    protected List<AnchorRecord> anchorList;
    /**
     * Wraps the item adapter and is assigned in createAdapter together with footView;
     * setFootViewByTask does nothing while it is still null.
     */
    private HistoryFooterAdapter footAdapter;
    /**
     * The header inflated in createHeaderView. updateAnchorList sets its visibility on every
     * status-0 result, so it must exist before such a result arrives.
     */
    private View topView;
    private View footView;
    /**
     * Only the two-argument constructor sets this. With the other constructors it stays null, and
     * getSwipeRefreshLayout returns that null.
     */
    private SwipeRefreshLayout refreshLayout;
    public HistoryAnchorInfoListView(Context context) {
        super(context);
        initAnchorList();
    }

    /**
     * Protected so a subclass can supply another list, but the result has to stay non-null.
     */
    protected void initAnchorList() {
        anchorList = new ArrayList<> ();
    }

    public HistoryAnchorInfoListView(Context context, SwipeRefreshLayout refreshLayout) {
        super(context);
        this.refreshLayout = refreshLayout;
        initAnchorList();
    }

    public HistoryAnchorInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnchorList();
    }

    @Override
    protected View createHeaderView(Context context) {
        // Inflated with a null root, so layout params on the layout file's root element are not
        // applied.
        topView = LayoutInflater.from(context).inflate(R.layout.history_anchor_top_view, null, false);
        TextView clearAllView = (TextView) topView.findViewById(R.id.clear_all);
        clearAllView.setOnClickListener(this);
        clearAllView.setBackgroundResource(R.drawable.common_item_mask);
        return topView;
    }

    @Override
    protected View createEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_empty_view, null, false);
        ((TextView)view.findViewById(R.id.desc)).setText(R.string.no_history_info);
        ((TextView)view.findViewById(R.id.desc2)).setText(R.string.no_history_info_desc);
        return view;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), 0);
        // Only the bottom inset is non-zero, so the gap comes from the history_item_divider
        // dimension below each item.
        decoration.setInsets(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.history_item_divider));
        return decoration;
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The local list shadows the field. A null result starts loadHistory and schedules no
        // task for this mark. Otherwise the list already read is handed to the scheduler as the
        // task argument.
        List<AnchorRecord> anchorList = app.getAnchorHistoryManager().getHistory();
        if (anchorList == null) {
            app.getAnchorHistoryManager().loadHistory();
        } else {
            app.getAnchorTask().queryAnchorReview(this , taskMark , anchorList);
        }
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException e, Object data) {
        // The superclass handles the result first, then the list is updated, then the footer is
        // set from the same task status.
        super.onDataLoaded(taskMark, e, data);
        updateAnchorList(taskMark , data);
        setFootViewByTask(taskMark);
    }

    private void updateAnchorList(TaskMark taskMark , Object data) {
        // Only status 0 changes the list; any other status leaves the shown records as they were.
        // On success data must be a non-null List<AnchorRecord>, or addAll throws.
        if (taskMark.getTaskStatus() == 0) {
            // Task type 1 replaces the list and any other type appends. Example: with 5 records
            // shown, a type 1 result of 3 leaves 3, and another type leaves 8.
            if (taskMark.getTaskType() == 1) {
                anchorList.clear();
            }
            List<AnchorRecord> list = (List<AnchorRecord>) data;
            anchorList.addAll(list);
            if (anchorList.size() > 0) {
                topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }
            // Sent only after a status-0 change, so listeners of
            // MSG_APP_ACTION_FLUSH_TAB_LAYOUT_NUM can read the new count.
            Message message = Message.obtain();
            message.what = R.id.MSG_APP_ACTION_FLUSH_TAB_LAYOUT_NUM;
            dispatchMessage(message);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        AnchorListAdapter adapter = new AnchorListAdapter();
        // The returned wrapper, not AnchorListAdapter, becomes the RecyclerView's adapter. It
        // takes the superclass layoutManager.
        footAdapter = new HistoryFooterAdapter(layoutManager, adapter);
        // Inflated against this view without attaching. Its layout params are replaced in
        // setFootViewByTask before it is added.
        this.footView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_footer, this, false);
        return footAdapter;
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundResource(R.color.common_background);
        // Runs the end check on every scroll callback, so the toast can appear more than once
        // while the list keeps scrolling at its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                startAutoRefresh();
            }
        });
    }

    /**
     * Status 0 adds footView with a height of history_list_bottom_padding; any other status
     * removes it.
     */
    private void setFootViewByTask(TaskMark taskMark) {
        if (this.footAdapter != null) {
            if (taskMark.getTaskStatus() == 0) {
                int paddingFoot = getResources().getDimensionPixelOffset(R.dimen.history_list_bottom_padding);
                footView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, paddingFoot));
                footAdapter.addFooterView(footView);
            } else {
                footAdapter.removeFooterView(footView);
            }
        }
    }

    private void startAutoRefresh() {
        // Returns early when getItemCount() is zero. The toast then needs findLastVisibleItemPosition()
        // to be neither -1 nor less than getItemCount() minus one, and greater than the child count.
        // Example: 20 items with last visible 19 and 8 children shows it; last visible 5 shows nothing.
        if (this.recyclerView.getAdapter().getItemCount() == 0)
            return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
        int i = linearLayoutManager.findLastVisibleItemPosition();
        if ((i != -1) && (i == -1 + this.recyclerView.getAdapter().getItemCount()) && (i > this.recyclerView.getChildCount())) {
            CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear_all header view is handled: it opens the confirmation dialog and logs an
        // analytics event.
        switch (v.getId()) {
            case R.id.clear_all:
                stopAutoRefresh();
                AnalyticManager.trackEvent(getContext(),  "9001", "我的观看历史：一键清空");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the clear-all confirmation. Confirm passes the currently shown anchorList to
     * removeHistory and closes the dialog; cancel only closes it. Nothing here changes the shown
     * list itself.
     */
    private void stopAutoRefresh() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_layout,  null);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_middle_action);
        cancel.setText(R.string.clear_all_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.dialog_right_action);
        confirm.setText(R.string.clear_all_sure);
        TextView message = (TextView) dialogView.findViewById(R.id.dialog_content_message);
        message.setText(R.string.clear_all_message);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getAnchorHistoryManager().removeHistory(anchorList);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected View createStatusWaitView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
        // Bottom padding equal to the bottom tab bar height keeps the status view clear of that
        // bar.
        view.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_tablayout_height));
        return view;
    }

    protected class AnchorListAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder this adapter creates comes from
            // createAnchorViewHolder.
            bindViewHolder((AnchorViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAnchorViewHolder(parent, viewType);
        }

        public AnchorViewHolder createAnchorViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.history_anchor_list_item , null);
            return new AnchorViewHolder(view);
        }

        public void bindViewHolder(AnchorViewHolder holder, int position) {
            // The position indexes anchorList directly, so the count from getItemCount() must match it.
            AnchorRecord anchorRecord = anchorList.get(position);
            // The record is stored on the item view for AnchorViewHolder's click listener to read.
            // It is reset on every bind, so a recycled view opens the record it now shows.
            holder.itemView.setTag(anchorRecord);
            holder.icon.setImageSource(anchorRecord.getMediaWrapperInfo(), "media_icon");
            holder.name.setText(anchorRecord.getName());
            String time = AccessChecker.formatTime(anchorRecord.getTimestamp());
            holder.timeView.setText(time);
            // The live-status icon is shown only when the record's sort order equals 1.
            holder.statusIcon.setVisibility(anchorRecord.getSortOrder() == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return anchorList.size();
        }
    }

    protected class AnchorViewHolder extends RecyclerView.ViewHolder {
        protected CommonDraweeView icon;
        protected TextView name;
        protected ImageView statusIcon;
        protected TextView timeView;

        public AnchorViewHolder(View view) {
            super(view);
            // Set once per holder; the tag is read at click time. A null tag, as before the first
            // bind, makes the click do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnchorRecord anchorRecord = (AnchorRecord) v.getTag();
                    if (anchorRecord != null) {
                        FrameNavigator.openLiveDetail(getContext() , anchorRecord.getId() , anchorRecord.getPlatform(), false);
                        AnalyticManager.trackEvent(getContext(),  "9000", "我的观看历史：列表项点击");
                    }
                }
            });
            this.icon = ((CommonDraweeView)view.findViewById(R.id.live_icon));
            this.name = ((TextView)view.findViewById(R.id.name));
            this.statusIcon = ((ImageView)view.findViewById(R.id.live_status));
            this.timeView = ((TextView)view.findViewById(R.id.time));
        }
    }

    /**
     * Adds nothing to HeaderFooterAdapter; it only gives the wrapper its own type here.
     */
    protected class HistoryFooterAdapter extends HeaderFooterAdapter {
        public HistoryFooterAdapter(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
            super(manager, adapter);
        }
    }

}
