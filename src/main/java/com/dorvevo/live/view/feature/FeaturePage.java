/*
 * Lists the items for one of two pages in a RecyclerView, reading them from DataCache: primary
 * tabs while the task mark is a SwitchTaskMark, secondary tabs otherwise. createAdapter wraps an
 * ItemAdapter in a FooterAdapter that holds a footer view, and onDataLoaded later shows or hides
 * that footer. ItemAdapter gets each holder from HolderFactory by the item's type and records it
 * so dispatchToReceivers can forward messages to it.
 */
package com.dorvevo.live.view.feature;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.storage.DataCache;
import com.dorvevo.live.task.mark.SwitchTaskMark;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.view.LiveLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:精选页和主播页的列表
 **/
public class FeaturePage extends RecyclerViewItemBrowser<LiveApplication> {
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Set only by the three-argument constructor; it chooses the item decoration and is passed to
     * HolderFactory for each holder. With the AttributeSet constructor it stays 0.
     */
    private int displayType; // 区分精选页和主播页
    private FeaturePage.FooterAdapter footerAdapter;
    private View footerView;
    private DataCache dataStore;
    /**
     * ItemAdapter adds each holder here once, when it is created. dispatchToReceivers then reaches
     * every holder created so far, whether or not it is bound.
     */
    private ArrayList<MessageReceiver> messageReceivers = new ArrayList<>();

    public FeaturePage(Context context, SwipeRefreshLayout swipeRefresh, int displayType) {
        super(context);
        initDataStore();
        this.displayType = displayType;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * This constructor leaves swipeRefresh null and displayType 0, so getSwipeRefreshLayout
     * returns null and createItemDecoration picks ItemOffsetDecoration.
     */
    public FeaturePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDataStore();
    }

    private void initDataStore() {
        dataStore = app.getDataCache();
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefresh;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveLinearLayoutManager(getContext());
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // For example, displayType 1 gives TypeOffsetDecoration with per-type top gaps, while any
        // other value, including the default 0, gives ItemOffsetDecoration with a bottom gap under
        // each non-empty holder.
        return displayType == 1 ? new TypeOffsetDecoration(getContext(), 1) :
                new ItemOffsetDecoration(getContext(), 1);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        ItemAdapter itemAdapter = new ItemAdapter();
        // footerAdapter is assigned here before it is returned, so onDataLoaded can reach it from
        // then on.
        footerAdapter = new FooterAdapter(layoutManager, itemAdapter);
        // attachToRoot is false, so the layout params are resolved without adding the view here.
        // onDataLoaded adds or removes it later.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_footer, this, false);
        footerAdapter.addFooterView(footerView);
        return footerAdapter;
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // A SwitchTaskMark requests the first page; any other task mark, including null, requests
        // the second.
        if (taskMark instanceof SwitchTaskMark) {
            app.getAnchorTask().queryFeatureListFirstPage(this, taskMark);
        } else {
            app.getAnchorTask().queryFeatureListSecondPage(this, taskMark);
        }
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.common_background));
    }

    @Override
    public boolean startRefresh() {
        boolean status = super.startRefresh();
        // Checked after super.startRefresh, so it tests whatever taskMark holds once the refresh
        // has started.
        if (taskMark instanceof SwitchTaskMark) {
            AnalyticManager.trackEvent(getContext(), "1008", "精选：页面刷新");
        }
        return status;
    }

    public void dispatchToReceivers(Message msg) {
        // Messages go out in holder creation order, and each holder decides from msg.what whether
        // to act; for example, BannerHolder reacts only to the two banner animation ids.
        for (MessageReceiver receiver : messageReceivers) {
            receiver.handleMessage(msg);
        }
    }

    @Override
    protected View createStatusWaitView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
        view.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_tablayout_height));
        return view;
    }

    @Override
    protected View createStatusLoadingView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.rank_status_frame_loading_view, null);
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException exception, Object result) {
        // footerAdapter is null until createAdapter runs. The footer stays only while the task
        // status is 0.
        super.onDataLoaded(taskMark, exception, result);
        if (footerAdapter != null) {
            if (taskMark.getTaskStatus() == 0) {
                footerAdapter.addFooterView(footerView);
            } else {
                footerAdapter.removeFooterView(footerView);
            }
        }
    }

    /**
     * 列表Item的适配器
     */
    protected class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type from getItemViewType goes straight to HolderFactory, so an item type
            // it does not map yields an EmptyHolder rather than an error.
            FeatureHolder holder = HolderFactory.getInstance().createHolder(displayType, viewType, getContext());
            messageReceivers.add(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItem, getItemCount and getItemViewType all go through getItems, so they read the
            // same list only while taskMark does not change between calls.
            TypedItem data = getItem(position);
            ((FeatureHolder) holder).bindData(data, taskMark);
        }

        public TypedItem getItem(int position) {
            return getItems().get(position);
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own type becomes the view type, which RecyclerView hands to
            // onCreateViewHolder and the offset decorations read back from each holder.
            return getItems().get(position).getItemType();
        }

        private List<TypedItem> getItems() {
            //精选页和主播页的item数据源不一样
            return taskMark instanceof SwitchTaskMark ? dataStore.getPrimaryTabs() : dataStore.getSecondaryTabs();
        }
    }

    protected class FooterAdapter extends HeaderFooterAdapter {

        public FooterAdapter(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter wrapAdapter) {
            super(layoutManager, wrapAdapter);
        }

    }
}
