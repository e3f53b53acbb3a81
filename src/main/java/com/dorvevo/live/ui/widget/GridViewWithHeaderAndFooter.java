/*
 * Every adapter given to the grid is passed through HeaderFooterAdapter, so the grid's getAdapter
 * returns the wrapper and the caller's own adapter is reached through getWrappedAdapter. The
 * wrapper forwards each call unchanged to the inner adapter with the same position and adds no
 * rows of its own, so counts, items, ids, view types and views match the inner adapter one for
 * one.
 */
package com.dorvevo.live.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A GridView that hands its adapter on wrapped in a HeaderFooterAdapter, which LoadableList
 * unwraps to count only the data items.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is handed on as null rather than wrapped, so clearing the grid works as
        // in GridView; each non-null call makes a new wrapper around the adapter it is given.
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    public static class HeaderFooterAdapter implements WrapperListAdapter {
        /**
         * Fixed at construction; the wrapper keeps no other state.
         */
        private final ListAdapter adapter;

        public HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the inner adapter itself, so its notifyDataSetChanged
            // reaches the grid without the wrapper relaying it.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
