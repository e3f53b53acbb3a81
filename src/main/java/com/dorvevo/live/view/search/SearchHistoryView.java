/*
 * Shows saved search terms as chips in a FlowView limited to two rows, next to a button that
 * clears them. The adapter reads the data cache's history on each call, so refreshHistory must be
 * called after the history changes to update both the chips and the visibility. The whole view is
 * hidden while the history is empty. Tapping a chip sends an MSG_APP_ACTION_SEARCH message
 * carrying the chip's text through dispatchMessage.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.view.FlowView;

public class SearchHistoryView extends CommonInfoView<LiveApplication> {

	private FlowView historyView;

	public SearchHistoryView(Context context) {
		super(context);
		initViews();
	}

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflateLayout(R.layout.search_history);
		
       	int padding = getResources().getDimensionPixelOffset(R.dimen.search_view_space);
		historyView = (FlowView) findViewById(R.id.search_history_view);
		historyView.setRowSpace(padding);
		historyView.setColumnSpace(padding);
		historyView.setLimitRow(2);
		historyView.setFlowViewAdapter(new HistoryAdapter());
		findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the in-memory history and the stored preference copy before
				// refreshing, so the flow empties and the view hides.
				app.getDataCache().clearSearchHistory();
				app.getPreferenceStore().setSearchHistory(null);
				refreshHistory();
				AnalyticManager.trackEvent(app, "13007", "点清除搜索历史-搜索");
			}
		});
		// The starting visibility follows the cache as it stands when the view is built.
		refreshVisibility();
	}

	private void refreshVisibility(){
		 if (app.getDataCache().getSearchHistory().size() != 0) {
			 show();
		 } else {
			 hide();
		 }
	}
	
	public void refreshHistory() {
		refreshVisibility();
		historyView.refreshItems();
	}

	public void show() {
		// show and hide only switch between GONE and VISIBLE, so an INVISIBLE view is left as it
		// is by both.
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			// 打开
		}
	}

	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			// 关闭
		}
	}
	

	private TextView createHistoryItem() {
		TextView textView = new TextView(getContext());
		// The dimension is applied as raw pixels, so it is not scaled again as sp.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.search_his_and_hot_item_size));
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_item_selector));

		int padding = getResources().getDimensionPixelOffset(R.dimen.search_view_content_padding);
		int top_padding = getResources().getDimensionPixelOffset(R.dimen.search_view_content_padding_top);
		textView.setPadding(padding, top_padding, padding, top_padding);
		
		textView.setSingleLine();
		textView.setTextColor(getResources().getColor(R.color.search_hot_and_his_item_color));
		// A minimum width of three ems keeps very short terms from producing tiny chips.
		textView.setMinEms(3);
		return textView;
	}

	private class HistoryAdapter extends FlowView.FlowViewAdapter {
		@Override
		public int getCount() {
			return app.getDataCache().getSearchHistory().size();
		}
		
		@Override
		public View createView() {
			return createHistoryItem();
		}

		@Override
		public View bindView(View convertView, int pos) {
			TextView textView = (TextView) convertView;
			// History entries are cast to CharSequence, so the cache list must hold text values.
			textView.setText((CharSequence) app.getDataCache().getSearchHistory().get(pos));
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = Message.obtain();
					message.what = R.id.MSG_APP_ACTION_SEARCH;
					// The search term is taken from the tapped view's current text rather than
					// read again from the cache.
					message.obj = ((TextView) v).getText().toString();
					message.arg2 = 3;
					dispatchMessage(message);
					AnalyticManager.trackEvent(app, "13004", "点搜索历史-搜索");
				}
			});
			return textView;
		}
	}
}
