/*
 * Base for LoadableView lists backed by an AdapterView set in adapterView. It counts data items
 * through the adapter under any single wrapper, so header and footer rows added by a wrapper do
 * not count toward emptiness or size.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.dorvevo.play.mob.task.DataSource;
import com.dorvevo.play.ui.widget.WrapperAdapter;

public abstract class LoadableList extends LoadableView implements DataSource {
    public static final String TAG2 = LoadableList.class.getSimpleName();

    protected AdapterView adapterView;

    public LoadableList(Context context) {
        super(context);
    }

    public LoadableList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView getAdapterView() {
        return adapterView;
    }

    public int getDataItemCount() {
        BaseAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Unwraps one level of HeaderViewListAdapter, which ListView adds when it has headers or
     * footers, or of WrapperAdapter. For example, a ListView with 2 headers and 10 data rows
     * yields the 10-row adapter. The adapter must be a BaseAdapter, or the cast throws
     * ClassCastException, and the result is null when there is no adapterView or adapter.
     */
    protected BaseAdapter getAdapter() {
        BaseAdapter adapter = null;

        if (adapterView != null) {
            Adapter oad = adapterView.getAdapter();
            if (oad instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter hvla = (HeaderViewListAdapter) oad;
                adapter = (BaseAdapter) hvla.getWrappedAdapter();
            } else if (oad instanceof WrapperAdapter) {
                WrapperAdapter wa = (WrapperAdapter) oad;
                adapter = (BaseAdapter) wa.getWrappedAdapter();
            } else {
                adapter = (BaseAdapter) oad;
            }

        }

        return adapter;
    }

}
