/*
 * Shows up to ten keyword labels in a five-column card grid. Each label is styled from its
 * LiveLabel and, when tapped, opens an anchor list for that keyword. LabelAdapter reads the
 * keywords list, which initView starts empty and setKeyWordData replaces. GridAdapter wraps it
 * with no gap between cells. sourceType is 1 unless the first constructor supplies one, and it is
 * passed along with each click.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.ArrayList;
import java.util.List;

public class KeyWordLabelView extends FixedHeightMockListBrowser<LiveApplication> {

	private List<LiveLabel> keywords;
	/**
	 * Only the two-argument constructor with an int overrides this default; the layout-inflation
	 * constructor keeps 1.
	 */
	private int sourceType = 1;

	public KeyWordLabelView(Context context, int sourceType) {
		super(context);
		this.sourceType = sourceType;
		initView();
	}

	public KeyWordLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected FixedHeightMockListView.MockAdapter createAdapter() {
		// Five columns with a zero gap; together with the ten-item cap in getCount this yields at
		// most two rows.
		return new GridAdapter(getContext(), new LabelAdapter(), 5, 0);
	}

	private void initView() {
		// Starting with an empty list lets getCount return zero before any data arrives.
		keywords = new ArrayList<>();
		setBackgroundResource(R.drawable.card_bg);
	}

	public void setKeyWordData(List<LiveLabel> keywords) {
		this.keywords = keywords;
	}

	private static final class LabelHolder {
		public ViewGroup container;
		public TextView textView;
	}

	private class LabelAdapter extends FixedHeightMockListView.MockAdapter implements OnClickListener {

		@Override
		public int getCount() {
			int count = keywords.size();
			// Caps the grid at ten labels, e.g. 13 keywords show the first 10 and 4 keywords show
			// all 4.
			return count <= 10 ? count : 10;
		}

		@Override
		public Object getItem(int position) {
			return keywords.get(position);
		}

		@Override
		public void bindView(View view, int position, Object data) {
			LiveLabel label = (LiveLabel) getItem(position);
			LabelHolder holder = (LabelHolder) view.getTag();
			holder.textView.setText(label.getLabelName());
			// A size of zero or below counts as unset and falls back to 14sp.
			if(label.getFontSize() > 0) {
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,label.getFontSize());
			} else {
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}
			// Any exception from parsing the label's color string, such as a malformed value,
			// falls back to the common black font color.
			try {
				holder.textView.setTextColor(Color.parseColor(label.getFontColor()));
			} catch(Exception e){
				holder.textView.setTextColor(getResources().getColor(R.color.common_font_black));
			}
			
			// Position 4 and position 9 sit in the last column of each five-wide row and get the
			// second background; all other cells get the first.
			if (position % 5 == 4) {
				holder.container.setBackgroundResource(R.drawable.key_word_bg_2);
			} else {
				holder.container.setBackgroundResource(R.drawable.key_word_bg_1);
			}
			// The label rides on the text view's tag so onClick can recover which keyword the
			// tapped cell shows.
			holder.textView.setTag(label);
			view.setOnClickListener(this);
		}

		@Override
		public View createView(ViewGroup container, int position, int viewType) {
			LabelHolder holder = new LabelHolder();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.key_word_label_item, container, false);
			holder.textView = (TextView) view.findViewById(R.id.label_name);
			holder.container = (ViewGroup) view.findViewById(R.id.label_name_layout);
			view.setTag(holder);
			return view;
		}

		@Override
		public void onClick(View v) {
			LabelHolder holder = (LabelHolder) v.getTag();
			LiveLabel label = (LiveLabel) holder.textView.getTag();
			// The id is wrapped in square brackets to form the params string, e.g. id 7 becomes
			// "[7]".
			String params = "[" + label.getId() + "]";
			FrameNavigator.openKeyWordAnchorWithParams(getContext(), params, sourceType, label.getLabelName(), label.getRecordParams(), false);
			AnalyticManager.trackEvent(getContext(), "1004", "精选：标签模块");
		}
	}
}
