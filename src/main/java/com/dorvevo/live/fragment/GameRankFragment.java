/*
 * Shows one channel's ranking list inside the game billboard. newInstance packs column, channel
 * and sort into the arguments, onCreate reads them back, and createContentView builds the list
 * view and binds it to a loader chosen by sort. Each pull-to-refresh restarts the list, and
 * follow-success messages from the parent make it call refreshLayout.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.view.rank.GameRankAnchorInfoListView;

/**
 * 游戏排行
 */
public class GameRankFragment extends BaseAnchorListFragment {
	public static final String TAG = GameRankFragment.class.getSimpleName();
	private int column;
	private ChannelInfo advSpace;
	private int sort;

	/**主播列表*/
	private GameRankAnchorInfoListView anchorListView;

	public static GameRankFragment newInstance(int column, ChannelInfo advSpace, int sort) {
		Bundle args = new Bundle();
		args.putInt("column", column);
		args.putSerializable("advspace", advSpace);
		args.putInt("sort", sort);

		GameRankFragment fragment = new GameRankFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		column = args.getInt("column");
		advSpace = (ChannelInfo) args.getSerializable("advspace");
		// getInt returns 0 for a missing key.
		sort = args.getInt("sort");
	}

	@Override
	protected View createContentView() {

		// Sort 2 loads through createRankTaskMark with column and channel. Any other sort uses
		// createPairStringTaskMark, which takes no column.
		anchorListView = new GameRankAnchorInfoListView(activity, getSwipeRefreshLayout(), advSpace, sort);
		/**游戏分区、游戏列表*/
		PageTaskMark anchorListTask = (sort == 2) ? application.getTaskScheduler().createRankTaskMark(column,
				advSpace.getChannelName(), 4, advSpace.getRecordParams()) : application.getTaskScheduler().createPairStringTaskMark(advSpace.getChannelName(), advSpace.getRecordParams());

		// The task mark is bound before the view is returned to the base class.
		anchorListView.bindTaskMark(anchorListTask);

		return anchorListView;
	}

	@Override
	protected void loadData() {
		// Reached from BaseAnchorListFragment.onRefresh on each pull; anchorListView exists once
		// onCreateView has run.
		anchorListView.startRefresh();
	}

	/**
	 * Called by GameBillboardTabFragment.onMessage for each built page. Only follow success is
	 * acted on, through refreshLayout rather than the startRefresh that loadData uses.
	 */
	public void handleMessage(Message message) {
		switch (message.what){
			case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
				anchorListView.refreshLayout();
				break;

			default:
				break;
		}
	}


}
