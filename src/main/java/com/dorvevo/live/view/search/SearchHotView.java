/*
 * Shows hot search words as single-line text chips in a FlowView of at most two rows. loadData
 * asks the app's anchor task for the hot keys, with this view as callback. The words are read from
 * the app data cache, which the adapter queries live for both count and item. refreshLayout makes
 * the FlowView rebuild its chips. Tapping a chip dispatches a search message carrying the
 * SearchHot and tracks an analytics event.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.SearchHot;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.ui.browser.LoadableView;
import com.dorvevo.live.view.FlowView;

public class SearchHotView extends LoadableView<LiveApplication> implements TaskCallback {

    /**
     * Assigned only in createContentView, so refreshLayout relies on the content view having been
     * created first.
     */
    private FlowView flowView;

    public SearchHotView(Context context) {
        super(context);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_hot,
                this, false);

        int flowPadding = getResources().getDimensionPixelOffset(R.dimen.search_view_space);
        flowView = (FlowView) contentView.findViewById(R.id.search_hot_view);
        // Rows and columns use the same search_view_space gap.
        flowView.setRowSpace(flowPadding);
        flowView.setColumnSpace(flowPadding);
        flowView.setLimitRow(2);

        HotWordAdapter hotWordAdapter = new HotWordAdapter();
        flowView.setFlowViewAdapter(hotWordAdapter);
        return contentView;
    }

    @Override
    protected View createEmptyView() {
        // A bare View, so nothing visible appears when the cache has no hot words.
        return new View(getContext());
    }

    private TextView createHotWordView() {
        TextView textView = new TextView(getContext());
        // The unit is COMPLEX_UNIT_PX because getDimensionPixelOffset has already converted the
        // dimension to pixels; the default SP unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.search_his_and_hot_item_size));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_selector));
        int padding = getResources().getDimensionPixelOffset(R.dimen.search_view_content_padding);
        int top_padding = getResources().getDimensionPixelOffset(R.dimen.search_view_content_padding_top);
        textView.setPadding(padding, top_padding, padding, top_padding);
        // Single line with end ellipsis truncates long words, and setMinEms(3) keeps short words
        // at least three ems wide.
        textView.setSingleLine();
        textView.setTextColor(getResources().getColor(R.color.search_hot_and_his_item_color));
        textView.setMinEms(3);
        return textView;
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        flowView.refreshItems();
    }

    @Override
    protected void loadData(int pagerBarOpr) {
        // pagerBarOpr is ignored; every load requests the full hot-key set under the inherited
        // taskMark.
        app.getAnchorTask().getSearchHotKey(this, taskMark);
    }

    @Override
    public boolean isEmpty() {
        return app.getDataCache().getHotWords().isEmpty();
    }

    private class HotWordAdapter extends FlowView.FlowViewAdapter {

        @Override
        public int getCount() {
            // Reads the cached list on each call, so the chip count follows whatever the cache
            // holds when the FlowView lays out.
            return app.getDataCache().getHotWords().size();
        }

        @Override
        public View createView() {
            return createHotWordView();
        }

        @Override
        public View bindView(View view, int pos) {
            // pos indexes the same cached list that getCount sized, so bindView needs the cache to
            // be unchanged between the two calls.
            final SearchHot hotWord = app.getDataCache().getHotWords().get(pos);
            TextView textView = (TextView) view;
            textView.setText(hotWord.getSearchHotKey());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = Message.obtain();
                    msg.what = R.id.MSG_APP_ACTION_SEARCH;
                    // The SearchHot object itself is sent, and arg2 = 2 sets it apart from typed
                    // searches, which SearchView sends as a String with arg2 = 1.
                    msg.obj = hotWord;
                    msg.arg2 = 2;
                    dispatchMessage(msg);

                    // Tracked after the message is dispatched, under event id 13005.
                    AnalyticManager.trackEvent(app, "13005", "点热门搜索-搜索");
                }
            });
            return view;
        }
    }

}
