package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorvevo.play.mob.task.DataSource;

/**
 * RecyclerView counterpart of LoadableList; subclasses configure the view in
 * setRecyclerViewParameter.
 */
public abstract class RecyclerViewItemBrowser extends LoadableView implements DataSource {
    public static final String TAG3 = RecyclerViewItemBrowser.class.getSimpleName();

    protected RecyclerView recyclerView;

    public RecyclerViewItemBrowser(Context context) {
        super(context);
    }

    public RecyclerViewItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 when there is no RecyclerView or no adapter. No header wrapper is unwrapped here.
     */
    public int getDataItemCount() {
        RecyclerView.Adapter adapter = getMAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected RecyclerView.Adapter getMAdapter() {
        return recyclerView != null ? recyclerView.getAdapter() : null;
    }

    protected abstract void setRecyclerViewParameter(RecyclerView recyclerView);

}
