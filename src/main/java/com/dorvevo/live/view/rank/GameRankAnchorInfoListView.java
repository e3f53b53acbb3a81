/*
 * Shows a ranked list of live-room anchors for a game category, with the first three in a crowned
 * header and the rest as numbered rows. requestData sends either a rank query or a star-anchor
 * query, depending on the task mark type. onDataLoaded merges the returned LiveRoomItem objects
 * into the shared anchors list before passing the result to the base browser. GameRankAdapter
 * reads that list directly: position 0 is the header, and later positions show anchors from index
 * 3 on. Binding rows near the end asks for more pages. Follow buttons and avatar clicks call the
 * follow handler and the live-detail screen.
 */
package com.dorvevo.live.view.rank;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.task.mark.PageTaskMark;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.PairStringTaskMark;
import com.dorvevo.live.task.mark.RankTaskMark;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.ui.browser.RecyclerViewItemBrowser;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.LiveLinearLayoutManager;
import com.dorvevo.live.view.feature.EmptyHolder;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;

public class GameRankAnchorInfoListView extends RecyclerViewItemBrowser<LiveApplication> {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Anchors without duplicates, in load order. Indices 0 to 2 fill the header and the rest back
     * the numbered rows. Only a load whose task type is 1 or 2 empties it.
     */
    private List<LiveRoomItem> anchors = new ArrayList<>();
    /**
     * Source of the header's category icon.
     */
    private ChannelInfo rankData;
    /**
     * When this is 2, online counts are shown in the header slots and in the rows; any other value
     * hides them.
     */
    private int rankType;
    /**
     * Assigned in createAdapter; wraps the adapter that reads anchors.
     */
    private AnchorBrowserAdapter browserAdapter;

    /**
     * The refresh layout is what the base class gets back from getSwipeRefreshLayout; rankData and
     * rankType are only read when the header and rows are bound.
     */
    public GameRankAnchorInfoListView(Context context, SwipeRefreshLayout refreshLayout, final ChannelInfo rankData, int rankType) {
        super(context);
        this.refreshLayout = refreshLayout;
        this.rankData = rankData;
        this.rankType = rankType;
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundResource(R.color.common_background);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LiveLinearLayoutManager(getContext());
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The mark type decides the query. A RankTaskMark sends column, category id, sort type and
        // extra. Any other mark must be a PairStringTaskMark, whose first and second ids go on
        // either side of the page arguments, or the cast fails. Both ask for the mark's next page
        // index with its page size and pass this view along with the mark.
        if (taskMark instanceof RankTaskMark) {
            RankTaskMark rankTaskMark = (RankTaskMark) taskMark;
            PageInfo pageInfo = rankTaskMark.getPageInfo();
            app.getAnchorTask().queryRankAnchorList(this, rankTaskMark, rankTaskMark.getColumn(), rankTaskMark.getCid(), rankTaskMark.getSortType(), pageInfo.getNextPageIndex(),
                    pageInfo.getPageSize(), rankTaskMark.getExtra());
        } else {
            PairStringTaskMark pairStringTaskMark = (PairStringTaskMark) taskMark;
            PageInfo pageInfo = pairStringTaskMark.getPageInfo();
            app.getAnchorTask().queryStarAnchorList(this, pairStringTaskMark, pairStringTaskMark.getFirstId(), pageInfo.getNextPageIndex(),
                    pageInfo.getPageSize(), pairStringTaskMark.getSecondId());
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The inner adapter supplies the header and the rows; the HeaderFooterAdapter wrapper
        // around it is what the RecyclerView is given.
        GameRankAdapter adapter = new GameRankAdapter();
        browserAdapter = new AnchorBrowserAdapter(layoutManager, adapter);
        return browserAdapter;
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException e, Object result) {
        // Only successful loads (status 0) of the two query mark types change the anchor list.
        // Collecting happens before the base call, so the base class's handling of this load
        // already sees the merged list.
        if (taskMark instanceof RankTaskMark || taskMark instanceof PairStringTaskMark) {
            if (taskMark.getTaskStatus() == 0) {
                collectAnchors(taskMark, result);
            }
        }
        super.onDataLoaded(taskMark, e, result);
    }

    private void collectAnchors(TaskMark taskMark, Object result) {
        int reqType = taskMark.getTaskType();
        // these request types start the list over
        if (reqType == 1 || reqType == 2) {
            anchors.clear();
        }
        // The result is cast to a List and entries that are not LiveRoomItem are skipped. contains
        // uses equals, so an anchor returned again keeps its first place instead of appearing
        // twice: holding [A, B] and receiving [B, C] gives [A, B, C].
        List<Object> newItems = (List<Object>) result;
        for (Object obj : newItems) {
            if (obj instanceof LiveRoomItem && !anchors.contains(obj)) {
                anchors.add((LiveRoomItem) obj);
            }
        }
    }

    /**
     * Adapter over anchors with two view types: 1 for the single header at position 0 and 2 for
     * every later row.
     */
    private class GameRankAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder t;
            switch (viewType) {
                case 1:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.game_rank_header, parent, false);
                    t = new ThreeAnchorHolder(view);
                    break;
                case 2: {
                    View anchorItem = LayoutInflater.from(getContext()).inflate(R.layout.game_rank_anchor_item, parent, false);
                    t = new AnchorItemHolder(anchorItem);
                    break;
                }
                default:
                    // Any other view type gets the empty view, inflated without a parent.
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null, false);
                    t = new EmptyHolder(emptyView);
                    break;
            }
            return t;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding the last position requests the next page with true. Binding the position ten
            // from the end requests it early with false, so loading starts before the bottom is
            // reached.
            if (position == getItemCount() - 1) {
                if (taskMark != null && taskMark instanceof PageTaskMark) {
                    PageTaskMark pageTaskMark = (PageTaskMark) taskMark;
                    PageInfo pageInfo = pageTaskMark.getPageInfo();
                    // The end-of-list toast needs a page info whose page number is at least 2 and
                    // a mark that reports itself finished.
                    if (pageInfo != null && pageInfo.getPageNum() >= 2 && pageTaskMark.isFinished()) {
                        showEndToast();
                    }
                }
                requestPage(true);
            } else if (position == getItemCount() - 10) {
                requestPage(false);
            }
            switch (getItemViewType(position)) {
                case 1:
                    bindHeader((ThreeAnchorHolder) holder);
                    break;
                case 2:
                    // Row position p shows anchors[p + 2] with rank p + 3, because position 0
                    // stands for anchors 0 to 2; position 1 therefore holds the fourth anchor,
                    // ranked 4.
                    final LiveRoomItem anchor = getAnchor(position);
                    final AnchorItemHolder anchorItemHolder = (AnchorItemHolder) holder;
                    // The holder's click listener reads this tag, so a recycled holder opens the
                    // anchor from its latest bind.
                    anchorItemHolder.itemView.setTag(anchor);
                    anchorItemHolder.index.setText(position + 3 + "");
                    anchorItemHolder.anchorIcon.setImageSource(anchor.getAvatar(), "media_aimage_icon");
                    anchorItemHolder.anchorName.setText(anchor.getName());
                    anchorItemHolder.anchorOnlineCount.setText(anchor.getOnlineCount() + "");
                    anchorItemHolder.anchorOnlineCount.setVisibility(rankType == 2 ? View.VISIBLE : View.GONE);
                    int statusRes = AccessChecker.getLiveStatusIcon(anchor.getLiveStatus(), anchor.getLiveType());
                    anchorItemHolder.status.setImageResource(statusRes);
                    // 关注按钮
                    bindFollowButton(anchor, anchorItemHolder.follow);
                    break;
            }
        }

        private void showEndToast() {
            CustomToast.makeText(getContext(), R.string.come_to_end, Toast.LENGTH_SHORT).show();
        }

        /**
         * Forwards to the base loadPage with 0 as the second argument; the caller's flag is passed
         * through unchanged.
         */
        private void requestPage(boolean fromTop) {
            loadPage(fromTop, 0);
        }

        /**
         * Background, text and colour follow isFollowed at bind time. The click handler sends a
         * follow request with code 4 and records two analytics events; nothing in this method
         * restyles the button after the click.
         */
        private void bindFollowButton(final LiveRoomItem anchor, TextView follow) {
            if (anchor.isFollowed()) {
                follow.setBackgroundResource(R.drawable.followed_btn_bg);
                follow.setText(R.string.live_detail_view_attention_selected);
                follow.setTextColor(getContext().getResources().getColor(R.color.followed_btn_color));
            } else {
                follow.setBackgroundResource(R.drawable.follow_btn_bg);
                follow.setText(R.string.live_detail_view_attention_unselected);
                follow.setTextColor(getContext().getResources().getColor(R.color.follow_btn_color));
            }
            // Setting the listener on every bind replaces the previous one, tying the button to
            // the anchor of the current bind.
            follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.getFollowPushHandler().followAnchor(anchor, 4);
                    AnalyticManager.trackEvent(getContext(), "17002", "游戏榜单：关注");
                    StatApi.recordEvent(getContext(), 140201, anchor.getRoomId());
                }
            });
        }


        private void bindHeader(ThreeAnchorHolder holder) {
            // Left shows the first anchor, middle the second and right the third. A slot is filled
            // only if the top list has that many anchors, otherwise every view in it is hidden, so
            // two anchors leave the right slot empty.
            holder.categoryIcon.setImageSource(rankData.getMediaWrapper(), "media_icon");
            List<LiveRoomItem> topThreeAnchors = getTopAnchors();
            if (topThreeAnchors.size() > 0) {
                holder.leftCrown.setVisibility(View.VISIBLE);
                final LiveRoomItem anchor = topThreeAnchors.get(0);
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.leftIcon.setImageSource(anchor.getAvatar(), "media_aimage_icon");
                // Clicking an avatar opens that anchor's live detail with its room id and title.
                holder.leftIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FrameNavigator.openLiveDetail(getContext(), anchor.getRoomId(), anchor.getTitle(), false);
                    }
                });
                holder.leftName.setVisibility(View.VISIBLE);
                holder.leftName.setText(anchor.getName());
                holder.leftOnlineCount.setVisibility(rankType == 2 ? View.VISIBLE : View.GONE);
                holder.leftOnlineCount.setText(anchor.getOnlineCount() + "");
                holder.leftFollow.setVisibility(View.VISIBLE);
                holder.leftStatus.setVisibility(View.VISIBLE);
                int statusRes = AccessChecker.getLiveStatusIcon(anchor.getLiveStatus(), anchor.getLiveType());
                holder.leftStatus.setImageResource(statusRes);
                bindFollowButton(anchor, holder.leftFollow);
            } else {
                holder.leftCrown.setVisibility(View.GONE);
                holder.leftIcon.setVisibility(View.GONE);
                holder.leftName.setVisibility(View.GONE);
                holder.leftOnlineCount.setVisibility(View.GONE);
                holder.leftFollow.setVisibility(View.GONE);
                holder.leftStatus.setVisibility(View.GONE);
            }
            if (topThreeAnchors.size() > 1) {
                holder.middleCrown.setVisibility(View.VISIBLE);
                final LiveRoomItem anchor = topThreeAnchors.get(1);
                holder.middleIcon.setVisibility(View.VISIBLE);
                holder.middleIcon.setImageSource(anchor.getAvatar(), "media_aimage_icon");
                holder.middleIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FrameNavigator.openLiveDetail(getContext(), anchor.getRoomId(), anchor.getTitle(), false);
                    }
                });
                holder.middleName.setVisibility(View.VISIBLE);
                holder.middleName.setText(anchor.getName());
                holder.middleOnlineCount.setVisibility(rankType == 2 ? View.VISIBLE : View.GONE);
                holder.middleOnlineCount.setText(anchor.getOnlineCount() + "");
                holder.middleFollow.setVisibility(View.VISIBLE);
                holder.middleStatus.setVisibility(View.VISIBLE);
                int statusRes = AccessChecker.getLiveStatusIcon(anchor.getLiveStatus(), anchor.getLiveType());
                holder.middleStatus.setImageResource(statusRes);
                bindFollowButton(anchor, holder.middleFollow);
            } else {
                holder.middleCrown.setVisibility(View.GONE);
                holder.middleIcon.setVisibility(View.GONE);
                holder.middleName.setVisibility(View.GONE);
                holder.middleOnlineCount.setVisibility(View.GONE);
                holder.middleFollow.setVisibility(View.GONE);
                holder.middleStatus.setVisibility(View.GONE);
            }
            if (topThreeAnchors.size() > 2) {
                holder.rightCrown.setVisibility(View.VISIBLE);
                final LiveRoomItem anchor = topThreeAnchors.get(2);
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageSource(anchor.getAvatar(), "media_aimage_icon");
                holder.rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FrameNavigator.openLiveDetail(getContext(), anchor.getRoomId(), anchor.getTitle(), false);
                    }
                });
                holder.rightName.setVisibility(View.VISIBLE);
                holder.rightName.setText(anchor.getName());
                holder.rightOnlineCount.setVisibility(rankType == 2 ? View.VISIBLE : View.GONE);
                holder.rightOnlineCount.setText(anchor.getOnlineCount() + "");
                holder.rightFollow.setVisibility(View.VISIBLE);
                holder.rightStatus.setVisibility(View.VISIBLE);
                int statusRes = AccessChecker.getLiveStatusIcon(anchor.getLiveStatus(), anchor.getLiveType());
                holder.rightStatus.setImageResource(statusRes);
                bindFollowButton(anchor, holder.rightFollow);
            } else {
                holder.rightCrown.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
                holder.rightName.setVisibility(View.GONE);
                holder.rightOnlineCount.setVisibility(View.GONE);
                holder.rightFollow.setVisibility(View.GONE);
                holder.rightStatus.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the header plus one row per anchor past the third. 0 anchors gives 0
            // items and 1 to 3 give only the header. 10 anchors give 8: the header plus rows for
            // anchors 3 to 9, ranked 4 to 10.
            return anchors.size() == 0 ? 0 : anchors.size() <= 3 ? 1 : anchors.size() - 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 2;
        }

        /**
         * With three or fewer anchors this returns the anchors list itself, not a new list, so
         * callers must not modify it. Otherwise it builds a new list of the first three.
         */
        private List<LiveRoomItem> getTopAnchors() {
            List<LiveRoomItem> topThreeAnchors;
            if (anchors.size() <= 3) {
                topThreeAnchors = anchors;
            } else {
                topThreeAnchors = new ArrayList<>();
                topThreeAnchors.add(anchors.get(0));
                topThreeAnchors.add(anchors.get(1));
                topThreeAnchors.add(anchors.get(2));
            }
            return topThreeAnchors;
        }

        private LiveRoomItem getAnchor(int position) {
            // The offset is 2 because the header fills one position but covers three anchors.
            return anchors.get(position + 2);
        }

    }

    /**
     * Header/footer wrapper with no behaviour of its own; it passes the layout manager and inner
     * adapter to HeaderFooterAdapter.
     */
    protected class AnchorBrowserAdapter extends HeaderFooterAdapter {
        public AnchorBrowserAdapter(final RecyclerView.LayoutManager layoutManager, final RecyclerView.Adapter mAdapter) {
            super(layoutManager, mAdapter);
        }
    }

    private class AnchorItemHolder extends RecyclerView.ViewHolder {
        TextView index;
        CommonDraweeView anchorIcon;
        TextView anchorName;
        TextView anchorOnlineCount;
        ImageView status;
        TextView follow;

        public AnchorItemHolder(View itemView) {
            super(itemView);
            // This listener is set once per holder and reads the anchor from the view tag at click
            // time. A null tag, as before the first bind, does nothing.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomItem anchor = (LiveRoomItem) v.getTag();
                    if (anchor != null) {
                        FrameNavigator.openLiveDetail(getContext(), anchor.getRoomId(), anchor.getTitle(), false);
                    }
                }
            });
            index = (TextView) itemView.findViewById(R.id.index);
            anchorIcon = (CommonDraweeView) itemView.findViewById(R.id.anchor_icon);
            anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
            anchorOnlineCount = (TextView) itemView.findViewById(R.id.anchor_online_count);
            status = (ImageView) itemView.findViewById(R.id.status);
            follow = (TextView) itemView.findViewById(R.id.follow);
        }
    }

    /**
     * Holds the header's category icon and three slots (left, middle, right). Each slot has a
     * crown, avatar, name, online count, follow button, status icon and container view.
     */
    private class ThreeAnchorHolder extends RecyclerView.ViewHolder {
        CommonDraweeView categoryIcon;

        ImageView leftCrown;
        CommonDraweeView leftIcon;
        TextView leftName;
        TextView leftOnlineCount;
        TextView leftFollow;
        ImageView leftStatus;
        View leftAnchor;

        ImageView middleCrown;
        CommonDraweeView middleIcon;
        TextView middleName;
        TextView middleOnlineCount;
        TextView middleFollow;
        ImageView middleStatus;
        View middleAnchor;

        ImageView rightCrown;
        CommonDraweeView rightIcon;
        TextView rightName;
        TextView rightOnlineCount;
        TextView rightFollow;
        ImageView rightStatus;
        View rightAnchor;

        public ThreeAnchorHolder(View itemView) {
            super(itemView);
            categoryIcon = (CommonDraweeView) itemView.findViewById(R.id.category_icon);
            leftCrown = (ImageView) itemView.findViewById(R.id.left_crown);
            leftIcon = (CommonDraweeView) itemView.findViewById(R.id.left_icon);
            leftName = (TextView) itemView.findViewById(R.id.left_name);
            leftOnlineCount = (TextView) itemView.findViewById(R.id.left_online_count);
            leftFollow = (TextView) itemView.findViewById(R.id.left_follow);
            leftStatus = (ImageView) itemView.findViewById(R.id.left_status);
            leftAnchor = itemView.findViewById(R.id.left_anchor);

            middleCrown = (ImageView) itemView.findViewById(R.id.middle_crown);
            middleIcon = (CommonDraweeView) itemView.findViewById(R.id.middle_icon);
            middleName = (TextView) itemView.findViewById(R.id.middle_name);
            middleOnlineCount = (TextView) itemView.findViewById(R.id.middle_online_count);
            middleFollow = (TextView) itemView.findViewById(R.id.middle_follow);
            middleStatus = (ImageView) itemView.findViewById(R.id.middle_status);
            middleAnchor = itemView.findViewById(R.id.middle_anchor);

            rightCrown = (ImageView) itemView.findViewById(R.id.right_crown);
            rightIcon = (CommonDraweeView) itemView.findViewById(R.id.right_icon);
            rightName = (TextView) itemView.findViewById(R.id.right_name);
            rightOnlineCount = (TextView) itemView.findViewById(R.id.right_online_count);
            rightFollow = (TextView) itemView.findViewById(R.id.right_follow);
            rightStatus = (ImageView) itemView.findViewById(R.id.right_status);
            rightAnchor = itemView.findViewById(R.id.right_anchor);
        }
    }
}
