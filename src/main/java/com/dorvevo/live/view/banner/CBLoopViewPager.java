/*
 * A ViewPager that works with BannerAdapter to scroll without end, reports real banner indexes to
 * its listener, and opens a banner when it is tapped. setAdapter links the adapter back to this
 * pager and starts on the second copy of the list; after that, the adapter's finishUpdate keeps
 * the position away from both ends. An internal page listener, registered with the superclass at
 * construction, converts raw positions to banner indexes before forwarding them to the listener
 * given to setOnPageChangeListener. A tap opens a page chosen by the banner's type and records
 * statistics, and for one type it runs an async query whose result comes back through onResult.
 */
package com.dorvevo.live.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.model.ProgramInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.statistics.StatApi;

public class CBLoopViewPager extends ViewPager implements TaskCallback {

    private LiveApplication imContext;

    private BannerAdapter adapter;

    private OnPageChangeListener pageChangeListener;

    /**
     * When false, both touch handlers return false, so the pager neither swipes nor opens banners
     * on tap.
     */
    private boolean canScroll = true;

    /**
     * Read only by getFristItem and setCanLoop. The canLoop argument of setAdapter goes to the
     * adapter and does not change this field.
     */
    private boolean canLoop = true;

    /**
     * Passed on when opening the keyword and category advertise pages; ConvenientBanner fills it
     * from its startPosition.
     */
    private int type = 0;

    public CBLoopViewPager(Context context) {
        super(context);
        initListener();
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public void setImContext(LiveApplication imContext) {
        this.imContext = imContext;
    }

    /**
     * The adapter must be a BannerAdapter, or the cast throws. Its loop flag and back reference
     * are set before super.setAdapter so that any update the pager triggers finds them in place.
     * The pager then jumps without animation to getFristItem.
     */
    public void setAdapter(PagerAdapter adapter, boolean canLoop, int type) {
        this.type = type;
        this.adapter = (BannerAdapter) adapter;
        this.adapter.setLoopEnabled(canLoop);
        this.adapter.setViewPager(this);
        super.setAdapter(adapter);
        setCurrentItem(getFristItem(), false);
    }

    /**
     * With looping, the pager starts at the banner count, the first position of the second copy.
     * For example, 3 banners start at 3 (banner 0), which leaves room to swipe backwards at once.
     * Without looping it starts at 0.
     */
    public int getFristItem() {
        return canLoop ? adapter.getBannerCount() : 0;
    }

    /**
     * Raw index of the last banner in the first copy, used by BannerAdapter.finishUpdate when the
     * pager reaches the final raw position.
     */
    public int getLastItem() {
        return adapter.getBannerCount() - 1;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private float downX = 0;
    private float upX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.canScroll) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // A movement of less than 5 between down and up counts as a tap, and
                    // getRealItem picks the banner from the adapter's list.
                    upX = ev.getX();
                    // a tap without horizontal movement opens the current banner
                    if (Math.abs(downX - upX) < 5) {
                        ProgramInfo programInfo = adapter.getBanners().get(getRealItem());
                        openBanner(programInfo);
                    }
                    // Both points are reset after each up, so the next gesture starts fresh.
                    downX = 0;
                    upX = 0;
                    break;
            }
            // The event still reaches the superclass, so swiping works alongside the tap check.
            return super.onTouchEvent(ev);
        }
        return false;
    }

    private void openBanner(ProgramInfo programInfo) {
        // the banner type decides which page is opened
        switch (programInfo.getType()) {
            case 1:
                FrameNavigator.openLiveDetail(getContext(), programInfo.getTarget(), programInfo.getSource(), false);
                break;
            case 2:
                FrameNavigator.openCategoryWithParams(getContext(), programInfo.getTarget(), programInfo.getTitle(), programInfo.getSource(), false);
                break;
            case 3:
                FrameNavigator.openTopicAnchor(getContext(), programInfo.getTarget(), programInfo.getSource(), false);

                break;
            case 5:
                FrameNavigator.openKeyWordAnchorWithParams(getContext(), programInfo.getTarget(), type, programInfo.getTitle(), programInfo.getSource(), false);
                break;
            case 6:
                FrameNavigator.openPushActivityWeb(getContext(), programInfo.getTarget(), programInfo.getTitle(), programInfo.getSource(), false);
                break;
            case 7:
                FrameNavigator.openArticleWeb(getContext(), programInfo.getTarget(), programInfo.getSource(), false);
                break;
            case 9:
                // Only this type goes through an async load. Its result arrives in
                // onResult(), and it needs setImContext() to have been called first.
                LiveDetailTaskMark detailTaskMark = imContext.getTaskScheduler().createLiveDetailTaskMark(programInfo.getTarget());
                imContext.getAnchorTask().queryLiveDetail(this, detailTaskMark, detailTaskMark.getId(), programInfo.getSource(), null);
                break;
            case 10:
                FrameNavigator.openVideoListById(getContext(), programInfo.getTarget());
                break;
            case 11:
                FrameNavigator.openLinkSee(getContext());
                break;
            case 12:
                FrameNavigator.openCategoryAdvertise(getContext(), programInfo.getTarget(), programInfo.getTitle(), type);
                break;
            // Types with no case here open nothing but are still tracked below.
            default:
                break;
        }

        trackBannerClick(programInfo);
    }

    /**
     * Sends a StatApi event with the banner id for every tap. An AnalyticManager event is sent
     * only for types 1 to 7, and type 4 is tracked even though openBanner opens nothing for it.
     */
    private void trackBannerClick(ProgramInfo programInfo) {
        StatApi.onEvent(getContext(), 140001, programInfo.getId());
        switch (programInfo.getType()) {
            case 1:
                AnalyticManager.trackEvent(imContext, "15000", "\u8be6\u60c5-\u8f6e\u64ad\u56fe");
                break;
            case 2:
                AnalyticManager.trackEvent(imContext, "15001", "\u5206\u7c7b-\u8f6e\u64ad\u56fe");
                break;
            case 3:
                AnalyticManager.trackEvent(imContext, "15002", "\u4e13\u9898-\u8f6e\u64ad\u56fe");
                break;
            case 4:
                AnalyticManager.trackEvent(imContext, "15003", "\u5e7f\u544a\u699c\u5355-\u8f6e\u64ad\u56fe");
                break;
            case 5:
                AnalyticManager.trackEvent(imContext, "15004", "\u6807\u7b7e-\u8f6e\u64ad\u56fe");
                break;
            case 6:
                AnalyticManager.trackEvent(imContext, "15005", "WEB\u9875\u9762-\u8f6e\u64ad\u56fe");
                break;
            case 7:
                AnalyticManager.trackEvent(imContext, "15006", "\u63a8\u6587-\u8f6e\u64ad\u56fe");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public BannerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Current raw position folded to a banner index, or 0 when no adapter is set.
     */
    public int getRealItem() {
        return adapter != null ? adapter.getRealPosition(super.getCurrentItem()) : 0;
    }

    /**
     * Stores the listener instead of registering it with the superclass, so it receives only what
     * internalListener forwards.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private void initListener() {
        super.setOnPageChangeListener(internalListener);
    }

    /**
     * Turning looping off first moves to the real index, which fits within the smaller non-looping
     * page count. The adapter is then told to recount its pages.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (!canLoop) {
            setCurrentItem(getRealItem(), false);
        }

        if (this.adapter != null) {
            this.adapter.setLoopEnabled(canLoop);
            this.adapter.notifyDataSetChanged();
        }
    }

    private OnPageChangeListener internalListener = new OnPageChangeListener() {

        // Last real index forwarded. It starts at -1, so the first selection is always reported.
        private float lastPosition = -1;

        @Override
        public void onPageScrollStateChanged(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(position);
            }
        }

        // Scroll progress is forwarded unchanged except at raw position banner count minus one.
        // There, past half way it is reported as page 0 with no offset; otherwise it is reported
        // as that position with no offset.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                if (position != adapter.getBannerCount() - 1) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        // Only changes of the real index are forwarded. The silent jump in
        // BannerAdapter.finishUpdate lands on a position showing the same banner, so it does not
        // notify the listener again.
        @Override
        public void onPageSelected(int position) {
            int realPosition = adapter.getRealPosition(position);
            if (lastPosition != realPosition) {
                lastPosition = realPosition;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            }
        }
    };

    /**
     * A task status of 0 counts as success, and the data is opened as a RoomInfo; any other status
     * shows an error toast. Marks of other types are ignored.
     */
    @Override
    public void onResult(TaskMark mark, ActionException error, Object data) {
        if (mark instanceof LiveDetailTaskMark && mark.getTaskStatus() == 0) {
            RoomInfo roomInfo = (RoomInfo) data;
            AccessChecker.openLiveDetail(imContext, getContext(), roomInfo, false);
        } else if (mark instanceof LiveDetailTaskMark) {
            CustomToast.makeText(getContext(), R.string.live_detail_error, Toast.LENGTH_LONG).show();
        }
    }
}
