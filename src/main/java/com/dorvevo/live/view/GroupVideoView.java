/*
 * Builds a card-backed, fixed-height grid of live-room video tiles under a header whose "more"
 * button opens the full video list. It overrides hooks of the base browser. createAdapter wraps a
 * VideoAdapter in a PaddedListAdapter grid and sets itemPadding. VideoAdapter reads the videos
 * list stored by setGroupVideoItem each time it counts or binds. Each tile keeps a VideoItemHolder
 * as its tag, and binding stores the shown LiveRoomDetail on the icon view. The tile's click
 * handler reads that video back to open its live detail page and log an analytics event.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.LiveRoomDetail;
import com.dorvevo.live.model.TopicSection;
import com.dorvevo.live.ui.browser.FixedHeightMockListBrowser;
import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.widget.GridAdapter;

import java.util.List;

public class GroupVideoView extends FixedHeightMockListBrowser<LiveApplication> implements View.OnClickListener{
	 /**
	  * Set by setGroupVideoItem alongside videos; nothing in this class reads it.
	  */
	 private String title;
	 /**
	  * Replaced wholesale by setGroupVideoItem; while null the adapter reports zero tiles.
	  */
	 private List<LiveRoomDetail> videos;
	 /**
	  * Filled in createAdapter and read by PaddedListAdapter.bindView for every tile.
	  */
	 private int itemPadding;
	 public GroupVideoView(Context context) {
	        super(context);
	    }

	    public GroupVideoView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

		@Override
		protected void setListParams(FixedHeightMockListView mockListView) {
			super.setListParams(mockListView);
			mockListView.setBackgroundResource(R.drawable.card_bg);
		}

		@Override
		protected void setListHeader(FixedHeightMockListView mockListView) {
			super.setListHeader(mockListView);
			// A new header view is inflated on each call, and its "more" button routes clicks to
			// this view's onClick.
			mockListView.addHeaderView(getHeaderView());
		}
		private View getHeaderView() {
			
			// The header is inflated with no parent, so its root layout params are ignored until
			// the list attaches it.
			View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hot_list_head, null);
			headerView.findViewById(R.id.hot_list_head_more).setOnClickListener(this);
			return headerView;
		}

	    @Override
	    protected FixedHeightMockListView.MockAdapter createAdapter() {
	    	Resources resources = getResources();
	        int columnSize = resources.getInteger(R.integer.group_item_column_size);
	        // itemPadding must hold its value before any tile binds; assigning it here, just
	        // before the wrapping adapter is built, ensures that.
	        itemPadding = resources.getDimensionPixelOffset(R.dimen.group_item_padding);
	        // The content adapter supplies the tiles, and the outer grid adapter lays them out in
	        // columnSize columns with itemPadding as the gap.
	        return new PaddedListAdapter(app, new VideoAdapter(), columnSize, itemPadding);
	    }

	    public void setGroupVideoItem(TopicSection section) {
	    	this.title = section.getTitle();
	    	// Only the list reference is kept, so the tiles reflect the section's list as it
	    	// stands when they bind.
	    	this.videos = section.getItems();
	    }


	    /**
	     * Per-tile view lookups, stored as the tile's tag in createView so bindView and onClick
	     * skip findViewById.
	     */
	    public class VideoItemHolder{
	    	public CommonDraweeView iconView;
	    	public TextView nameView;
	    	public TextView timeView;
	    }
	    
	    /**
	     * 使用内容adapter外面包一层使用grid layout的adapter
	     */
	    class PaddedListAdapter extends GridAdapter{

	    	public PaddedListAdapter(Context context, FixedHeightMockListView.MockAdapter adapter,
	    			int columnNum, int gap) {
	    		super(context, adapter, columnNum, gap);
	    	}
	    	
	    	@Override
            public void bindView(View view, int position, Object data) {
                super.bindView(view, position, data);
                
                // Runs after the grid's own bind and sets left and bottom padding to itemPadding
                // with zero top and right, replacing any padding the tile had.
                view.setPadding(itemPadding, 0, 0, itemPadding);
            }
	    	
	    }
	    
	    private class VideoAdapter extends FixedHeightMockListView.MockAdapter implements OnClickListener{
	    	
	    	@Override
	        public Object getItem(int position) {
	            return getVideo(position);
	        }
	    	@Override
	        public int getCount() {
	            // A null list gives zero tiles, so bindView is not reached before
	            // setGroupVideoItem has run.
	            return videos == null ? 0 : videos.size();
	        }
	    	
	    	public LiveRoomDetail getVideo(int position){
	    		// Returns null only when the list itself is null; a position past its size throws
	    		// from List.get.
	    		return videos == null ? null : videos.get(position);
	    	}

	    	@Override
	        public void bindView(View view, int position,Object data) {
	            VideoItemHolder holder = (VideoItemHolder)view.getTag();
	            LiveRoomDetail video = getVideo(position);
	            holder.nameView.setText(video.getAvatarUrl());
	            holder.timeView.setText(formatDuration(video.getPlayUrl()));
	        	holder.iconView.setImageSource(video.getMediaWrapper(),"media_icon");
	        	// The icon's tag is how onClick learns which video this tile shows, since the
	        	// holder records only views.
	        	holder.iconView.setTag(video);
	        }

	        @Override
	        public View createView(ViewGroup container, int position, int viewType) {
	            LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.video_item, container, false);
                VideoItemHolder holder = new VideoItemHolder();
                holder.iconView = (CommonDraweeView) view.findViewById(R.id.video_item_anchor_icon);
                holder.nameView = (TextView) view.findViewById(R.id.video_item_anchor_name);
                holder.timeView = (TextView) view.findViewById(R.id.video_item_time);
                view.setTag(holder);
                // One adapter instance is the click listener for every tile it creates.
                view.setOnClickListener(this);
                return view;
	        }
	        
	        /**
	         * Drops a leading zero-hour field from an eight-character string, so "00:12:34" loses
	         * its first three characters and becomes "12:34". "01:12:34" or "12:34" comes back
	         * unchanged.
	         */
	        private String formatDuration(String duration) {
    			StringBuffer stringBuffer = new StringBuffer(duration);
    			if(stringBuffer.length() == 8 && stringBuffer.substring(0, 2).equals("00")){
    				stringBuffer.delete(0, 3);
    			}
    			return stringBuffer.toString();
    		}
	        
	        @Override
	        public void onClick(View v) {
	        	VideoItemHolder holder = (VideoItemHolder)v.getTag();
	        	 // A tile that has never been bound has no video tag, so the null check makes its
	        	 // click do nothing.
	        	 LiveRoomDetail video = (LiveRoomDetail) holder.iconView.getTag();
	        	 if(video != null){
	        		 FrameNavigator.openLiveDetailWithUrl(getContext(), video.getAnchorId(),null,
	        				 video.getNotice(),video.getLogoUrl(), false);
	        		 AnalyticManager.trackEvent(getContext(), "1012", "精选：主播热舞模块点击");
	        	 }
	        }

	    }

		@Override
		public void onClick(View v) {
			// The header's "more" button is the only view given this listener; any other id falls
			// through without action.
			switch(v.getId()){
			case R.id.hot_list_head_more:
				FrameNavigator.openVideoList(getContext());
				AnalyticManager.trackEvent(getContext(), "1013", "精选：主播热舞模块更多按钮点击");
				break;
			}
		}
}
