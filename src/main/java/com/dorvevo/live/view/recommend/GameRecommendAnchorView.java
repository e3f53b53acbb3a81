/*
 * Shows three recommended anchor cards and every few seconds flips one of them to swap in another
 * anchor. setData splits the entries into displayedAnchors, the first three distinct entries, and
 * waitingAnchors, the rest, then binds the cards and starts scheduleFlip. Each flip waits 5 s,
 * rotates a random card to edge-on, swaps the models and rebinds the card, then flipBack rotates
 * it back. At the end it clears isFlipping and schedules the next flip, so only one flip chain
 * runs at a time. Flips are scheduled only while the window is visible, and clicks open the tagged
 * anchor's live page.
 */
package com.dorvevo.live.view.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.BannerSection;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameRecommendAnchorView extends CommonInfoView<LiveApplication> implements View.OnClickListener{

    /**
     * The three card containers in layout order; container i shows displayedAnchors entry i.
     */
    private List<ViewGroup> anchorContainers = new ArrayList<>();
    private List<LiveRoomItem> allAnchors = new ArrayList<>();
    private List<LiveRoomItem> displayedAnchors = new ArrayList<>(3);
    /**
     * The pool of anchors not currently shown. Swaps and setData change it inside a block
     * synchronized on this list.
     */
    private List<LiveRoomItem> waitingAnchors = new ArrayList<>();
    private CommonDraweeView titleIcon;
    /**
     * The card flipped last. It starts at -1, so the first flip may pick any of the three cards.
     */
    private int currentIndex = -1;
    /**
     * Set when a flip is posted and cleared only when flipBack ends, which keeps a second chain
     * from starting.
     */
    private boolean isFlipping = false;
    private int windowVisibility = View.VISIBLE;

    public GameRecommendAnchorView(Context context) {
        super(context);
        inflateLayout(R.layout.game_recommend_anchor_grid);
        initViews();
    }

    private void initViews(){
        titleIcon = (CommonDraweeView) findViewById(R.id.title_icon);
        ViewGroup anchor1 = (ViewGroup) findViewById(R.id.recommend_anchor_1);
        ViewGroup anchor2 = (ViewGroup) findViewById(R.id.recommend_anchor_2);
        ViewGroup anchor3 = (ViewGroup) findViewById(R.id.recommend_anchor_3);

        anchor1.setOnClickListener(this);
        anchor2.setOnClickListener(this);
        anchor3.setOnClickListener(this);

        // Card widths are fixed before the containers are stored, so all three cards share the
        // same computed size.
        adjustAnchorSizes(anchor1,anchor2,anchor3);
        anchorContainers.add(anchor1);
        anchorContainers.add(anchor2);
        anchorContainers.add(anchor3);
    }

    // After 5 s, flips a random card and swaps in a waiting anchor
    private void scheduleFlip() {
        // With exactly three entries the waiting pool is empty, so no flip is ever scheduled.
        if (!isFlipping && windowVisibility == View.VISIBLE && waitingAnchors.size() > 0) {
            isFlipping = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Random r = new Random();
                    int nextVal;
                    // Draws an index from 0 to 2 that differs from the previous one, so the same
                    // card never flips twice in a row. For example, after card 1 the draw gives 0
                    // or 2.
                    do {
                        nextVal = r.nextInt(3);
                    } while (currentIndex == nextVal);
                    currentIndex = nextVal;
                    final ViewGroup container = anchorContainers.get(currentIndex);

                    // Rotates to 90 degrees over 500 ms, where the card is edge-on, so its content
                    // can be replaced without being seen.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(container, "rotationY", 0f, 90f).setDuration(500);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            synchronized (waitingAnchors) {
                                if (waitingAnchors.size() > 0) {
                                    // Example: shown [A,B,C], waiting [D,E], card 1, E picked. The
                                    // result is shown [A,E,C] and waiting [D,B]. The hidden anchor
                                    // goes back into the pool only if the current allAnchors still
                                    // contains it.
                                    int waitingIndex = r.nextInt(waitingAnchors.size());
                                    LiveRoomItem hiddenAnchor = displayedAnchors.get(currentIndex);
                                    LiveRoomItem shownAnchor = waitingAnchors.get(waitingIndex);
                                    displayedAnchors.remove(hiddenAnchor);
                                    displayedAnchors.add(currentIndex, shownAnchor);
                                    waitingAnchors.remove(shownAnchor);
                                    if (allAnchors != null && allAnchors.contains(hiddenAnchor)) {
                                        waitingAnchors.add(hiddenAnchor);
                                    }
                                    bindAnchor(container, shownAnchor);
                                }
                                // Runs even when no swap happened, so the card always turns back
                                // to face front.
                                flipBack(container);
                            }
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }, 5000);
        }
    }

    private void flipBack(ViewGroup container) {
        // Continues the turn from -90 to 0 degrees, so the card appears to show its other side.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "rotationY", -90f, 0f).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isFlipping = false;
                // The next flip is counted from the end of this one, giving about 6 s between
                // flips.
                scheduleFlip();
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Stored before scheduleFlip reads it. Losing visibility only stops new flips from being
        // scheduled.
        windowVisibility = visibility;
        if (visibility == View.VISIBLE)
            scheduleFlip();
        super.onWindowVisibilityChanged(visibility);
    }

    public void setData(BannerSection recommendAnchors){
        // With null or fewer than three entries nothing else changes, and the cards keep their
        // previous anchors.
        allAnchors = recommendAnchors.getEntries();
        if(allAnchors != null && allAnchors.size() >= 3){
            synchronized(waitingAnchors){
                waitingAnchors.clear();
                for(int i = 0; i < allAnchors.size(); i++){
                    LiveRoomItem liveAnchor = allAnchors.get(i);
                    // displayedAnchors is never cleared here, so after a repeated setData the
                    // cards already shown stay, and every other new entry goes into the waiting
                    // pool.
                    if(displayedAnchors.size() < 3 && !displayedAnchors.contains(liveAnchor)){
                        displayedAnchors.add(liveAnchor);
                    }else if(!displayedAnchors.contains(liveAnchor)){
                        waitingAnchors.add(liveAnchor);
                    }
                }
            }
            titleIcon.setImageSource(recommendAnchors.getMediaWrapperInfo(), "media_icon");
            for(int i = 0; i < displayedAnchors.size(); i++){
                bindAnchor(anchorContainers.get(i), displayedAnchors.get(i));
            }
            scheduleFlip();
        }
    }

    private void adjustAnchorSizes(View... views){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Six divider paddings plus two linear dividers are taken from the screen width, and the
        // rest is split three ways. For example, 1080 px with values 10 and 5 gives (1080 - 60 -
        // 10) / 3 = 336 px per card. The image is 336 / 1.32 = 254 px high.
        int dividers = 6 * getContext().getResources().getDimensionPixelOffset(R.dimen.recommend_anchor_linear_divider_padding);
        int linearDivider = 2 * getContext().getResources().getDimensionPixelOffset(R.dimen.recommend_anchor_linear_divider);
        int width = (metrics.widthPixels - dividers - linearDivider) / 3;
        for(View view : views){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            CommonDraweeView anchorImage = (CommonDraweeView)view.findViewById(R.id.anchor_icon);
            ViewGroup.LayoutParams imgParams = anchorImage.getLayoutParams();
            imgParams.height = (int)(width / 1.32);
        }
    }

    /**
     * Fills one card from an anchor and stores the anchor as the container's tag, which onClick
     * reads.
     */
    private void bindAnchor(ViewGroup container, LiveRoomItem liveAnchor){
        CommonDraweeView platIconImage = (CommonDraweeView) container.findViewById(R.id.plat_icon);
        CommonDraweeView iconImage = (CommonDraweeView)container.findViewById(R.id.category_icon);
        CommonDraweeView anchorImage = (CommonDraweeView) container.findViewById(R.id.anchor_icon);

        TextView anchorName = (TextView)container.findViewById(R.id.anchor_name);
        TextView onlineCount = (TextView)container.findViewById(R.id.online_count);

        LivePlatformInfo platformInfo = liveAnchor.getPlatformInfo();

        anchorImage.setImageSource(liveAnchor.getAnchorMedia(), "media_icon");
        anchorName.setText(liveAnchor.getAnchorName());
        onlineCount.setText(liveAnchor.getOnlineCount() + "");
        // The category icon uses the same anchor media as the portrait, but under a different key.
        iconImage.setImageSource(liveAnchor.getAnchorMedia(), "media_category_icon");
        // The platform badge is hidden when the anchor has no platform info.
        if (platformInfo != null) {
            platIconImage.setVisibility(View.VISIBLE);
            platIconImage.setImageSource(platformInfo.getMediaWrapper(), "media_icon");
        }else{
            platIconImage.setVisibility(View.GONE);
        }
        container.setTag(liveAnchor);
    }

    @Override
    public void onClick(View v) {
        LiveRoomItem tag = (LiveRoomItem) v.getTag();
        // An untagged card, bound before any data arrived, does nothing when clicked.
        if(tag != null) {
            FrameNavigator.openLiveDetail(getContext(), tag.getAnchorId(), tag.getTitle(), false);
            AnalyticManager.trackEvent(getContext(), "16002", "游戏：今日推荐模块");
            //点击主播次数上报
            StatApi.recordEvent(getContext(), 140102, tag.getAnchorId());
        }
    }
}
