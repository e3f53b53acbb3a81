package com.dorvevo.live.ui.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds headers, every adapter item and footers as direct children with no recycling, so its height
 * grows with the item count.
 */
public class FixedHeightMockListView extends LinearLayout {

  private MockAdapter adapter;
  private DataSetObserver dataObserver;
  private boolean forceReload = false;
  private ArrayList<View> headerViews = new ArrayList<>();
  private ArrayList<View> footerViews = new ArrayList<>();

  public static abstract class MockAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * Creates a view of the given item.
     *
     * @param position The position of the item within the adapter's data set.
     * @return The view of the given item.
     */
    public abstract View createView( ViewGroup parent, int position, int typeIndex);

    /**
     * Bind the getItem data onto view.
     *
     * @param view The view to be bind onto.
     * @param position The position of the item within the adapter's data set.
     * @param item The getItem at the specified position.
     */
    public abstract void bindView( View view, int position, Object item);

    /**
     * @return The number of items in the adapter.
     */
    public abstract int getCount();


    /**
     * @param position Position of the item whose data we want within the mock adapter' s data set.
     * @return The getItem which provides the data to be displayed for the specific view at the specified positon.
     */
    public abstract Object getItem(int position);

    /**
     * Returns an integer representing the type of View.
     * @param position The position of the item within the adapter’s data set.
     * @return An integer representing the view type.
     */
    public int getItemViewType(int position){
      return 0;
    }

    public void registerObserver(DataSetObserver observer) {
      observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
      observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
      observable.notifyChanged();
    }

    public void onHeaderViewsChanged(List<View> views){
    }

    public void onFooterViewsChanged(List<View> views){
    }
  }

  /**
   * Rebinds existing views in place when the item count is unchanged. Otherwise it rebuilds all
   * children, headers and footers included.
   */
  private class DataObserver extends DataSetObserver {
    @Override
    public void onChanged() {
      List<View> dataViewList = getDataViewList();
      adapter.onHeaderViewsChanged(headerViews);
      // For a GridAdapter the collected views are the inner items, so their count is compared with
      // the inner adapter's count.
      if (!forceReload && dataViewList.size() == (adapter instanceof GridAdapter ? ((GridAdapter) (adapter)).getInnerAdapter().getCount() : adapter.getCount())) {
        for (int position = 0; position < dataViewList.size(); position++) {
          if(adapter instanceof GridAdapter){
            MockAdapter mockAdapter = ((GridAdapter) (adapter)).getInnerAdapter();
            mockAdapter.bindView(dataViewList.get(position), position, mockAdapter.getItem(position));
          }else {
            adapter.bindView(dataViewList.get(position), position, adapter.getItem(position));
          }
        }
      }else{
        // This also removes headers and footers. populateViews re-adds them from the lists.
        removeAllViews();
        populateViews(adapter);
      }
      adapter.onFooterViewsChanged(footerViews);
    }
  }

  public FixedHeightMockListView(Context context) {
    this(context, null);
  }

  public FixedHeightMockListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected LinearLayout.LayoutParams getDefaultLayoutParams() {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  public MockAdapter getAdapter() {
    return adapter;
  }

  /**
   * Set list adapter, it will remove all items before populate data from new a list adapter.
   */
  public void setAdapter( MockAdapter adapter) {
    // The old adapter is unregistered first so it no longer triggers rebuilds of this view.
    if (this.adapter != null && this.dataObserver != null) {
      this.adapter.unregisterObserver(this.dataObserver);
    }
    removeAllViews();
    this.adapter = adapter;
    if (this.adapter != null) {
      dataObserver = new DataObserver();
      this.adapter.registerObserver(dataObserver);
      // A null adapter leaves the view empty. Headers and footers are then only recorded in the
      // lists.
      populateViews(adapter);
    }
  }

  private void populateViews( MockAdapter adapter) {
    addHeaderViews();
    final int size = adapter.getCount();
    for (int position = 0; position < size; position++) {
      View view = adapter.createView(this, position, adapter.getItemViewType(position));
      // Views without params get full width and wrapped height.
      if(view.getLayoutParams() == null){
        view.setLayoutParams(getDefaultLayoutParams());
      }
      adapter.bindView(view, position, adapter.getItem(position));
      addView(view);
    }
    addFooterViews();
  }

  /**
   * With no adapter the view is only recorded, and populateViews adds it later. Inserting at the
   * current header count places it after the existing headers.
   */
  public void addHeaderView(View v) {
    if(adapter != null){
      addView(v, getHeadViewCount());
    }
    headerViews.add(v);
  }

  public void addFooterView(View v) {
    if(adapter != null){
      // Appended after the data views and any earlier footers.
      addView(v);
    }
    footerViews.add(v);
  }

  public void setForceReloadView(boolean forceReload) {
    this.forceReload = forceReload;
  }

  /**
   * 获取全部数据项View对象，包括子view, 不包括头部和尾部;
   * */
  public List<View> getDataViewList() {
    List<View> dataViewList = new ArrayList<>();
    int childCount = getChildCount();
    int headCount = getHeadViewCount();
    int footCount = getFootViewCount();
    int totalCount = childCount - headCount - footCount;
    // Walks the children between headers and footers. With 1 header, 6 data rows and 1 footer,
    // that is indices 1 to 6.
    for (int i = 0; i < totalCount; i++) {
      View itemView = getChildAt(headCount + i);
      if(adapter instanceof GridAdapter){
        // Each GridAdapter row is a ViewGroup whose children are the items. Placeholders that pad
        // a short row are skipped.
        int groupChildCount = ((ViewGroup) itemView).getChildCount();
        for (int j = 0; j < groupChildCount; j++) {
          View rowChild = ((ViewGroup) itemView).getChildAt(j);
          if(rowChild instanceof MultiItemRowPlaceholderView){
            continue;
          }
          dataViewList.add(rowChild);
        }
      } else{
        dataViewList.add(itemView);
      }
    }

    return dataViewList;
  }
  /**
   * 获取头部的View个数;
   * */
  public int getHeadViewCount() {
    return headerViews.size();
  }
  /**
   * 获取尾部的View个数;
   * */
  public int getFootViewCount() {
    return footerViews.size();
  }

  private void addHeaderViews() {
    for (View v : headerViews) {
      if(v.getLayoutParams() == null){
        v.setLayoutParams(getDefaultLayoutParams());
      }
      addView(v);
    }
  }

  private void addFooterViews() {
    for (View v : footerViews) {
      if(v.getLayoutParams() == null){
        v.setLayoutParams(getDefaultLayoutParams());
      }
      addView(v);
    }
  }

}
