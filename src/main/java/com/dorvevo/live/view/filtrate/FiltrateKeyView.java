/*
 * Shows the filter screen's list of category groups, one row per node taken from either the first
 * or the second CategoryTree in the app data cache, chosen by the man flag. Each row is a
 * FiltrateSubItemView that draws its node's leaves as a grid. A fixed-height header passes its
 * touch events on as app messages, and a white footer pads the bottom. Every scroll callback sends
 * an estimated scroll offset, so listeners can track the list without holding it. The adapter
 * reads the cache again on each notifyDataSetChanged, so new data or a changed flag shows only
 * after that call.
 */
package com.dorvevo.live.view.filtrate;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.ui.browser.ListItemBrowser;

import java.util.ArrayList;
import java.util.List;

public class FiltrateKeyView extends ListItemBrowser<LiveApplication> implements AbsListView.OnScrollListener {
    private RelativeLayout headLayout;
    /**
     * True picks groups index 0 and false picks index 1; the adapter reads it only in loadItems
     * and when binding rows.
     */
    private boolean man;

    public FiltrateKeyView(Context context) {
        super(context);
        man = false;
    }

    public FiltrateKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        man = false;
    }

    /**
     * Only stores the flag; rows keep the old tree until the adapter's notifyDataSetChanged runs
     * loadItems again.
     */
    public void setMan(boolean isMan) {
        this.man = isMan;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new FilterGroupAdapter();
    }

    @Override
    protected void onListReady(ListView listView) {
        super.onListReady(listView);
        View view = new View(getContext());
        // A blank white footer of filtrate_bottom_bar_height pixels lets the last row scroll up
        // past that much extra space.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.filtrate_bottom_bar_height)));
        view.setBackgroundColor(Color.WHITE);
        listView.addFooterView(view);
    }

    @Override
    protected void requestData(TaskMark mark) {
        // This view is passed as the callback together with the mark, so the reply reaches this
        // browser.
        app.getAnchorTask().getFiltrateHotKey(this, mark);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected View createEmptyView() {
        return null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Sent on every scroll callback, not only when scrolling stops; the offset travels in arg2
        // and arg1 is left unset.
        Message message = Message.obtain();
        message.what = R.id.MSG_APP_ACTION_FILTRATE_SCROLL;
        message.arg2 = getCurrentScrollY();
        dispatchMessage(message);
    }

    @Override
    protected void onListCreated(ListView listView) {
        super.onListCreated(listView);
        // The header takes adapter position 0, so content rows start at position 1;
        // getCurrentScrollY depends on that and on this same height resource.
        headLayout = new RelativeLayout(getContext());
        headLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.filtrate_list_head_height)));
        // Returning true consumes every touch on the header, and the raw MotionEvent is handed on
        // in obj.
        headLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Message message = Message.obtain();
                message.what = R.id.MSG_APP_ACTION_FILTRATE_HEAD_TOUCH;
                message.obj = event;
                dispatchMessage(message);
                return true;
            }
        });
        listView.addHeaderView(headLayout);
    }

    // Estimates the scroll offset from the first visible child, counting the header height once it is scrolled past.
    private int getCurrentScrollY() {
        // Returns 0 while the list is missing or has no children.
        int scrollY = 0;
        if (null != adapterView) {
            View c = adapterView.getChildAt(0);
            if (c != null) {
                int firstVisiblePosition = adapterView.getFirstVisiblePosition();
                int top = c.getTop();
                // Once the header has scrolled off, this adds the header height and subtracts one
                // row height, because the multiply below counts the header as a row. Example:
                // header 300, rows 200, first visible position 2, top -50 gives 100, then 100 + 50
                // + 400 = 550 = 300 + 200 + 50. This assumes every content row has the measured
                // height of the first visible child.
                if (firstVisiblePosition >= 1) {
                    scrollY = getResources().getDimensionPixelOffset(R.dimen.filtrate_list_head_height) - c.getMeasuredHeight();
                }
                scrollY += -top + firstVisiblePosition * c.getMeasuredHeight();
            }
        }
        return scrollY;
    }

    @Override
    protected void setListViewParameters(ListView listView) {
        super.setListViewParameters(listView);
        listView.setFadingEdgeLength(0);
        listView.setDivider(null);
        // Registers this view so that onScroll above gets the list's scroll callbacks.
        listView.setOnScrollListener(this);
    }

    @Override
    protected void updateContentVisibility() {
        super.updateContentVisibility();
        // loadingView may not exist yet; the colour is set after super has updated visibility.
        if (loadingView != null) {
            loadingView.setBackgroundColor(app.getResources().getColor(R.color.common_background));
        }
    }

    private class FilterGroupAdapter extends BaseAdapter {

        private List<CategoryTree> groups;
        private List<CategoryTree.CategoryNode> items;

        FilterGroupAdapter() {
            groups = app.getDataCache().getRooms();
            // Starts empty so that getCount returns 0 when the cache holds too few groups.
            items = new ArrayList<>();
            loadItems();
        }

        @Override
        public void notifyDataSetChanged() {
            loadItems();
            super.notifyDataSetChanged();
        }

        private void loadItems() {
            groups = app.getDataCache().getRooms();
            // When the cache has too few groups, items keeps its previous list instead of being
            // cleared.
            if (man) {
                if (groups != null && groups.size() > 0) {
                    items = groups.get(0).getNodes();
                }
            } else {
                if (groups != null && groups.size() > 1) {
                    items = groups.get(1).getNodes();
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public CategoryTree.CategoryNode getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows are recycled; a reused row gets a new node and the current flag below.
                view = new FiltrateSubItemView(app);
            }
            FiltrateSubItemView subView = (FiltrateSubItemView) view;
            CategoryTree.CategoryNode item = getItemAt(position);

            subView.setFiltrateData(man, item);
            // The node is set before the task mark, so the sub view already holds its data when it
            // gets the mark.
            subView.setTaskMark(taskMark);

            return view;
        }
    }
}
