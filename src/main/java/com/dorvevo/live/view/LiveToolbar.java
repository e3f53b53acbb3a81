/*
 * A home toolbar with search and list buttons that forwards taps to a ToolbarListener. A dot view
 * beside the list button stays visible until the list button is tapped. That tap is recorded in
 * PreferenceStore, which initView checks on each build.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.storage.PreferenceStore;

public class LiveToolbar extends LinearLayout implements View.OnClickListener {

	private View listLayout;
	private PreferenceStore config;
	private ToolbarListener listener;
	private ImageView dotView;
	
	public LiveToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		config = ((LiveApplication)LiveApplication.getInstance()).getPreferenceStore();
		// Inflating with this as root attaches the layout's views as children of this
		// LinearLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.live_main_toolbar, this);
		listLayout = view.findViewById(R.id.main_toolbar_list_layout);
		
		ImageView search = (ImageView) view.findViewById(R.id.main_toolbar_search);
		search.setOnClickListener(this);
		search.setBackgroundResource(R.drawable.common_item_mask);
		
		ImageView list = (ImageView) view.findViewById(R.id.main_toolbar_list);
		list.setOnClickListener(this);
		
		dotView  = (ImageView)view.findViewById(R.id.point);
        // The stored flag decides the dot's initial state; INVISIBLE keeps its space so the
        // toolbar does not shift.
        if(config.isToolbarTopClick()){
        	dotView.setVisibility(View.INVISIBLE);
        }else{
        	dotView.setVisibility(View.VISIBLE);
        }
	}

	public void hideList() {
		// INVISIBLE rather than GONE, so the list area keeps its space.
		listLayout.setVisibility(View.INVISIBLE);
	}
	
	public void showList() {
		listLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.main_toolbar_search:
				// setLiveToolbarListener must be called before a tap reaches either case, since
				// the listener is used directly.
				listener.onSearchClicked();
				AnalyticManager.trackEvent(getContext(), "13000","点搜索-首页");
				break;
			case R.id.main_toolbar_list:
				dotView.setVisibility(INVISIBLE);
				// Storing the flag keeps the dot hidden the next time a toolbar reads it in
				// initView.
				config.setToolbarTopClick(true);
				listener.onListClicked();
				break;
		}
	}
	
	public void setLiveToolbarListener(ToolbarListener listener) {
		this.listener = listener;
	}
	
	public interface ToolbarListener {
		void onSearchClicked();
		
		void onListClicked();
	}

}
