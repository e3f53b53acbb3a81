/*
 * Supplies the ListView for LoadableList. createAdapterView chooses a plain ListView or a
 * FixedHeightListView from fixHeight, applies the shared parameters, then runs onListCreated and
 * onListReady before returning. LoadableList sets the adapter only after that. FixedHeightListView
 * sizes itself tall enough to show every row at once. It assumes every data row is as tall as the
 * first one, and it derives the visible positions from that one measured height.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.ui.R;

public abstract class ListItemBrowser<A extends AMApplication> extends LoadableList<A> {
	
	/**
	 * Read only in createAdapterView, so it must be set before the content view is created to take effect.
	 */
	private boolean fixHeight;
	
	public ListItemBrowser(Context context) {
		super(context);
	}

	public ListItemBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected AdapterView createAdapterView() {
		ListView listView;
		if (fixHeight) {
			listView = new FixedHeightListView(getContext());
			setListViewParameters(listView);
		} else {
			listView = new ListView(getContext());
			setListViewParameters(listView);
		}
		// Both hooks run on a list that has no adapter yet; the adapter is installed by
		// createContentView after this returns.
		onListCreated(listView);
		onListReady(listView);
		return listView;
	}
	
	/**
	 * 设置列表的参数，子类可以复写该方法设置列表
	 * 
	 * @param listView 列表控件
	 */
	protected void setListViewParameters(ListView listView) {
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setBackgroundResource(R.drawable.mui__common_view_bg);
		listView.setDivider(getResources().getDrawable(R.drawable.mui__list_divider_bg));
		listView.setCacheColorHint(getResources().getColor(R.color.mui__transparent));
		listView.setSelector(new ColorDrawable(getResources().getColor(R.color.mui__transparent)));
	}
	
	protected void onListCreated(ListView listView) {
		
	}
	
	protected void onListReady(ListView listView) {
		
	}
	
	public void setFixHeight(boolean fixHeight) {
		this.fixHeight = fixHeight;
	}

	/**
	 * 按固定的列表项高度计算整体高度的列表
	 */
	private class FixedHeightListView extends ListView {

		/** 列表项的高度 */
		private int itemHeight;

		public FixedHeightListView(Context context) {
			super(context);
			//关掉当前列表的边缘渐变效果
			setFadingEdgeLength(0);
		}

		@Override
		public int getFirstVisiblePosition() {
			Rect rect = new Rect();
			getLocalVisibleRect(rect);
			// The visible rect's top divided by the row height gives the first row index. For
			// example, top 250 with itemHeight 100 gives 2. Before the first measure itemHeight is
			// 0, and dividing by 1 avoids a division by zero.
			int result = rect.top / (itemHeight == 0 ? 1 : itemHeight);
			return result < 0 ? 0 : result;
		}

		@Override
		public int getLastVisiblePosition() {
			Rect rect = new Rect();
			getLocalVisibleRect(rect);
			// For example, bottom 450 with itemHeight 100 gives 4. With getCount() 3 that is
			// clamped to 2, and an empty list (count 0 gives -1) ends at 0.
			int result = rect.bottom / (itemHeight == 0 ? 1 : itemHeight);
			// A bottom at or past the end is pulled back to the last index.
			if (result >= getCount()) {
				result = getCount() - 1;
			}
			return result < 0 ? 0 : result;
		}

		/**
		 * Missing layout params are replaced with MATCH_PARENT by WRAP_CONTENT. A positive fixed
		 * height is measured EXACTLY; otherwise the height is UNSPECIFIED, so the child reports
		 * its natural height.
		 */
		private void measureChild(View child, int widthMeasureSpec) {
			LayoutParams p = (LayoutParams) child.getLayoutParams();
			if (p == null) {
				p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				child.setLayoutParams(p);
			}
			int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, p.width);
			int lpHeight = p.height;
			int childHeightSpec;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Only the first header (position 0), the last footer (the final position) and the
			// first data row (just after the headers) are inflated and measured. Extra headers or
			// footers add nothing to the height.
			View headerView = null;
			View footerView = null;
			View itemView = null;
			int dataItemCount = 0;
			Adapter adapter = getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter ha = (HeaderViewListAdapter) adapter;
				dataItemCount = ha.getCount() - ha.getHeadersCount() - ha.getFootersCount();
				if (ha.getHeadersCount() > 0) {
					headerView = ha.getView(0, null, this);
				}
				if (ha.getFootersCount() > 0) {
					footerView = ha.getView(ha.getCount() - 1, null, this);
				}
				if (dataItemCount > 0) {
					itemView = ha.getView(ha.getHeadersCount(), null, this);
				}
			} else if (adapter != null) {
				dataItemCount = adapter.getCount();
				if (dataItemCount > 0) {
					itemView = adapter.getView(0, null, this);
				}
			}

			int height = 0;
			if (itemView != null) {
				measureChild(itemView, widthMeasureSpec);
				int divHeight = getDividerHeight();
				itemHeight = itemView.getMeasuredHeight();
				// For example, 5 rows of 80px with a 2px divider give 80*5 + 2*4 = 408. Each
				// header or footer then adds its own height plus one divider.
				height = itemHeight * dataItemCount + divHeight * (dataItemCount - 1);
				if (headerView != null) {
					if (headerView.getLayoutParams() == null) {
						headerView.setLayoutParams(createDefaultLayoutParams());
					}
					// Header and footer are measured with the list's own specs rather than through
					// measureChild.
					headerView.measure(widthMeasureSpec, heightMeasureSpec);
					height += headerView.getMeasuredHeight() + divHeight;
				}
				if (footerView != null) {
					if (footerView.getLayoutParams() == null) {
						footerView.setLayoutParams(createDefaultLayoutParams());
					}
					footerView.measure(widthMeasureSpec, heightMeasureSpec);
					height += footerView.getMeasuredHeight() + divHeight;
				}
			}
			// Height stays 0 when there are no data rows, even if a header or footer exists, and
			// the normal ListView measure is used then. Otherwise padding is added and the height
			// is forced EXACTLY.
			if (height > 0) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		private LayoutParams createDefaultLayoutParams() {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
}
