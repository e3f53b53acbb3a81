/*
 * Loadable view that shows its data in an AdapterView. createContentView takes the view from
 * createAdapterView, routes item clicks and long clicks to this object, and installs the adapter
 * from createAdapter. getAdapter unwraps header/footer wrappers, so getDataItemCount, isEmpty and
 * refreshLayout all work on the subclass's own adapter. loadData uses the taskMark's finished flag
 * and numeric status to decide three things: whether to request data, whether to take over a
 * running task, and whether to apply the mark.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.ReflectiveTaskBase;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.ui.widget.GridViewWithHeaderAndFooter;

/**
 * 列表数据浏览器的基类，扩展{@link LoadableView}类
 * 这里使用AdapterView来显示数据
 * @param <A>
 */
public abstract class LoadableList<A extends AMApplication> extends LoadableView<A> implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, TaskCallback {
	public static final String TAG7 = LoadableList.class.getSimpleName();
	/**
	 * 数据实际展示控件
	 */
	protected AdapterView adapterView;

	public LoadableList(Context context) {
		super(context);
	}

	public LoadableList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建展示列表控件
	 * @return 视图的Content部分控件
	 */
	@Override
	protected View createContentView() {
		// Each call replaces adapterView with a new view from createAdapterView.
		adapterView = createAdapterView();
		adapterView.setVerticalScrollBarEnabled(false);
		adapterView.setHorizontalScrollBarEnabled(false);
		// The AdapterView takes focus before its descendants.
		adapterView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		// The click, long-click and TaskCallback methods are not defined here, so concrete
		// subclasses must supply them.
		adapterView.setOnItemClickListener(this);
		adapterView.setOnItemLongClickListener(this);
		//设置列表适配器
		BaseAdapter adapter=createAdapter();
		// Expandable lists need the ExpandableListAdapter overload, so createAdapter must then
		// return an adapter that also implements it.
		if(adapterView instanceof ExpandableListView) {
			((ExpandableListView)adapterView).setAdapter((ExpandableListAdapter)adapter);
		} else {
			adapterView.setAdapter(adapter);
		}
		return adapterView;
	}

	protected abstract AdapterView createAdapterView();

	public AdapterView getAdapterView() {
		return adapterView;
	}

	/**
	 * 创建用于显示列表的Adapter
	 * @return 用于显示列表的Adapter
	 */
	protected abstract BaseAdapter createAdapter();

	/**
	 * 列表是否为空
	 * @return true列表为空，false列表不为空
	 */
	@Override
	public boolean isEmpty() {
		return getDataItemCount() == 0;
	}
	
	public int getDataItemCount() {
		// Counts the unwrapped adapter, so header and footer rows are not included.
		Adapter adapter = getAdapter();
		if (adapter != null) {
			return adapter.getCount();
		} else {
			return 0;
		}
	}

	protected BaseAdapter getAdapter() {
		BaseAdapter adapter = null;
		if (adapterView != null) {
			Adapter a = adapterView.getAdapter();
			if (a instanceof HeaderViewListAdapter) {
				// Assumes the wrapped adapter is a BaseAdapter; any other type throws
				// ClassCastException.
				adapter = (BaseAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
			} else if (a instanceof GridViewWithHeaderAndFooter.HeaderFooterAdapter) {
				adapter = (BaseAdapter) ((GridViewWithHeaderAndFooter.HeaderFooterAdapter) a).getWrappedAdapter();
			} else {
				adapter = (BaseAdapter) a;
			}
		}
		return adapter;
	}

	/**
	 * 按加载类型加载列表数据，类型为0时总是应用任务标记
	 */
	@Override
	protected void loadData(int loadType) {
		// Only type 0 forces the mark to be applied; every other type is passed with isForce
		// false.
		if (loadType == 0) {
			loadData(true, loadType);
		} else {
			loadData(false, loadType);
		}
	}

	/**
	 * 加载列表数据
	 * @param isForce true时无论任务状态如何都应用任务标记
	 */
	protected void loadData(boolean isForce, int taskType) {
		// Data is requested only when the mark is unfinished or the type is 1, and the status is
		// neither 1 nor 2. For example, a finished mark with status 0 is reloaded for type 1 but
		// skipped for type 2.
		if((!taskMark.isFinished() || taskType == 1) && taskMark.getTaskStatus() != 1 && taskMark.getTaskStatus() != 2) {
			taskMark.setTaskType(taskType);
			// A dependent task is given the same task type.
			if(taskMark.getDependTask() != null) {
				taskMark.getDependTask().setTaskType(taskType);
			}
			if (this.isAutoLoad()) {
				requestData(this.taskMark);
			} else {
				// Without auto-load, no request is made and the status becomes 3.
				taskMark.setTaskStatus(3);
			}
		} else if (taskMark.getTaskStatus() == 1) {
			// Status 1 hands the running task over to this view instead of starting a new request.
			ReflectiveTaskBase.forceTakeOver(this, taskMark);
		}
		// For example, loadType 2 with status 1 takes over the task but does not apply the mark;
		// loadType 0 always applies it.
		if(isForce || taskMark.getTaskStatus() != 1) {
			applyTaskMark(taskMark);
		}
	}

	/**
	 * 自动加载时以当前任务标记调用
	 */
	protected abstract void requestData(TaskMark taskMark);

	/**
	 * 更新视图，并通知适配器数据已改变
	 */
	@Override
	public void refreshLayout() {
		// The layout is updated before the adapter is notified.
		super.refreshLayout();
		BaseAdapter baseAdapter = getAdapter();
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
	}
}
