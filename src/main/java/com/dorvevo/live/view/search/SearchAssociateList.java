/*
 * Keyword suggestion list for search. onDataLoaded splits each accepted result into cross items
 * (any non-zero type) and anchor items (type 0). The adapter then shows one header row holding a
 * FlowView of cross items, when any exist, followed by one text row per anchor item. Rows are
 * rebuilt from both lists on every adapter call, so they always reflect the last load. A tap on a
 * cross chip opens a category, platform or keyword page depending on its type, and a tap on an
 * anchor row opens that anchor's live detail.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.SearchAssociateItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.DeviceUtils;
import com.dorvevo.live.task.mark.SearchAssociateTaskMark;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.view.FlowView;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateList extends RecyclerViewItemBrowser<LiveApplication> {
	private List<SearchAssociateItem> crossItems = new ArrayList<>();
	private List<SearchAssociateItem> anchorItems = new ArrayList<>();
	/**
	 * Caps the adapter's row count, and that count includes the header row.
	 */
	private final int anchorLimit = getResources().getInteger(R.integer.search_associate_anchor_size);

	public SearchAssociateList(Context context) {
		super(context);
	}

	public SearchAssociateList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(getContext());
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new AssociateAdapter();
	}

	@Override
	protected RecyclerView.ItemDecoration createItemDecoration() {
		return new SearchAssociateDecoration(getContext(), LinearLayoutManager.VERTICAL);
	}

	@Override
	protected View createEmptyView() {
		return null;
	}

	public List<SearchAssociateItem> getCrossAssociateItemList(){
		return crossItems;
	}

	@Override
	protected void setRecyclerViewParameters(RecyclerView recyclerView) {
		super.setRecyclerViewParameters(recyclerView);
		recyclerView.setBackgroundColor(getResources().getColor(R.color.common_background));
	}
	
	@Override
	protected void requestData(TaskMark task) {
		SearchAssociateTaskMark mark = (SearchAssociateTaskMark) task;
		app.getAnchorTask().querySearchAssociateList(this, mark, mark.getKeyWord());
	}

	@Override
	public void onDataLoaded(TaskMark task, ActionException exception, Object data) {
		// The lists are replaced only for this mark type with a task status of 0; other loads
		// leave them unchanged but still reach super.
		if (task instanceof SearchAssociateTaskMark && task.getTaskStatus() == 0) {
			crossItems.clear();
			// Both lists are emptied first, so a null or empty result clears every suggestion.
			anchorItems.clear();
			List<SearchAssociateItem> itemList = (List<SearchAssociateItem>) data;
			if(itemList != null && itemList.size()>0){

				//交叉列表放前面
				List<SearchAssociateItem> crossList = new ArrayList<>();

				// Both lists were cleared above, so they hold only this load's items.
				for(SearchAssociateItem item : itemList){
					// Cross items keep their original order from the result.
					if(item.getType() != 0){
						crossList.add(item);	
					}
				}
				
				if(crossList.size() > 0){
					crossItems.addAll(crossList);
				}

				// A second pass keeps the anchor items in their original order too.
				for(SearchAssociateItem item : itemList){
					if(item.getType() == 0){
						anchorItems.add(item);
					}
				}
			}
		}
		super.onDataLoaded(task, exception, data);
	}

	private class AssociateAdapter extends RecyclerView.Adapter {

		/**
		 * Built fresh on every call. When the placeholder header is present it is always at
		 * position 0, and anchors start at position 1.
		 */
		private List<SearchAssociateItem> buildItems(){
			List<SearchAssociateItem> items = new ArrayList<>();

			//在有数据的情况下，增加一个item位置来放置交叉列表，id设置一个固定的数来标识该项是交叉项
			if(crossItems != null && crossItems.size() > 0){
				SearchAssociateItem search = new SearchAssociateItem();
				// The fixed id and view type 100 mark the placeholder as the cross row;
				// onCreateViewHolder and onBindViewHolder switch on the same value 100.
				search.setId("-49");
				search.setViewType(100);
				items.add(search);
			}
			//把主播数据放进来
			if(anchorItems != null){
				items.addAll(anchorItems);
			}

			return items;
		}

		public SearchAssociateItem getItem(int position) {
			List<SearchAssociateItem> items = buildItems();
			return items.get(position);
		}

		@Override
		public int getItemCount() {
			//主播数量目前是限制的
			int total = buildItems().size();
			// Example: with a limit of 5, a header plus 6 anchors gives 7 rows, cut to 5, so only
			// 4 anchors show; without a header, 5 anchors show.
			return total > anchorLimit ? anchorLimit : total;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			switch (viewType) {
			case 100:
				View view = LayoutInflater.from(getContext()).inflate(R.layout.search_associate_top, parent, false);
				holder = new CrossViewHolder(view);
				break;
			default:
				view = LayoutInflater.from(getContext()).inflate(R.layout.search_associate_anchor_item, parent, false);
				holder = new AnchorViewHolder(view);
				break;
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			SearchAssociateItem item = getItem(position);
			// Anchor items report their own view type, and any value other than 100 gets an anchor
			// row.
			return item.getViewType();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			SearchAssociateItem bindItem = getItem(position);
			switch (getItemViewType(position)) {
			case 100:
				((CrossViewHolder) holder).crossView.setFlowViewAdapter(new CrossAssociateAdapter());
				break;
			default:
				((AnchorViewHolder) holder).anchorName.setText(bindItem.getName());
				((AnchorViewHolder) holder).itemView.setTag(bindItem);
				// The last visible row hides its divider and gets bottom padding. Other rows reset
				// both, because holders are reused across positions.
				if(position == getItemCount()-1){
					((AnchorViewHolder) holder).divider.setVisibility(GONE);
					((AnchorViewHolder) holder).itemView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.search_asso_view_bottom));
				}else{
					((AnchorViewHolder) holder).divider.setVisibility(VISIBLE);
					((AnchorViewHolder) holder).itemView.setPadding(0, 0, 0, 0);
				}
				break;
			}
		}
	}

	private class CrossViewHolder extends RecyclerView.ViewHolder{

		public FlowView crossView;

		public CrossViewHolder(View itemView) {
			super(itemView);
			crossView = (FlowView) itemView.findViewById(R.id.search_asso_cross_view);
			crossView.setColumnSpace(getResources().getDimensionPixelOffset(R.dimen.search_asso_cross_horizontal));
		}

	}

	private class AnchorViewHolder extends RecyclerView.ViewHolder{

		public TextView anchorName;
		public View divider;

		public AnchorViewHolder(final View itemView) {
			super(itemView);
			anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
			divider = itemView.findViewById(R.id.divider);

			// The listener reads the item from the row's tag at click time, so a reused holder
			// opens whichever item was bound to it last.
			anchorName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SearchAssociateItem item = (SearchAssociateItem) itemView.getTag();
					if(item != null){
						FrameNavigator.openLiveDetail(getContext(), item.getId(), item.getRecordParams(), false);
						AnalyticManager.trackEvent(app, "13009", "点主播补全词-搜索关键词列表");
					}
				}
			});
		}
	}

	private class CrossAssociateAdapter extends FlowView.FlowViewAdapter{

		@Override
		public int getCount() {
			return getCrossAssociateItemList() == null?0:getCrossAssociateItemList().size();
		}

		@Override
		public View createView() {
			View crossItemView = LayoutInflater.from(getContext()).inflate(R.layout.search_associate_top_item, null);
			return crossItemView;
		}

		@Override
		public View bindView(View convertView, int pos) {
			TextView searchText = (TextView) convertView.findViewById(R.id.live_detail_label_item_name);
			final SearchAssociateItem item = getCrossAssociateItemList().get(pos);
			final String id = item.getId();
			final String name = item.getName();
			final String recordParams = item.getRecordParams();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Types 1, 2 and 3 open different screens; any other type opens nothing but
					// still logs the event.
					switch (item.getType()) {
						case 1:
							FrameNavigator.openCategoryWithParams(getContext(), id, name, recordParams, false);
							break;
						case 2:
							FrameNavigator.openPlatformAnchorListFull(getContext(), id, name, recordParams, item.getMediaWrapper(), false, 1);
							break;
						case 3:
							// Example: an id of "7" is passed on as "[7]".
							String s = "[" + id + "]";
							FrameNavigator.openKeyWordAnchorWithParams(getContext(), s, 0, name, recordParams, false);
							break;
					}
					AnalyticManager.trackEvent(app, "13008", "点分类标签平台-搜索关键词列表");
				}
			});
			int strokeColor = getResources().getColor(R.color.search_asso_top_stroke_color);

			searchText.setText(item.getName());
			searchText.setTextColor(getResources().getColor(R.color.search_asso_anchor_color));

			GradientDrawable normalDrawable = new GradientDrawable();  
			// The corner radius is 25 dp converted to pixels, while the stroke width of 2 is in
			// raw pixels.
			int cornerRadius = DeviceUtils.dpToPx(getContext(), 25.0F);
			normalDrawable.setCornerRadius(cornerRadius);
			normalDrawable.setStroke(2, strokeColor);
			normalDrawable.setColor(getResources().getColor(R.color.common_white_color));
			    
			GradientDrawable pressDrawable = new GradientDrawable();  
			pressDrawable.setCornerRadius(cornerRadius); 
			pressDrawable.setStroke(2, strokeColor);
			pressDrawable.setColor(getResources().getColor(R.color.common_item_fg_2));
			    
			StateListDrawable drawable = new StateListDrawable();
			// Pressed, selected and focused share the pressed look. The empty state set is added
			// last, so it matches only when none of those states applies.
			drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
			drawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
			drawable.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
			drawable.addState(new int[]{}, normalDrawable);
			searchText.setBackgroundDrawable(drawable);
			return convertView;
		}
		
	}

}
