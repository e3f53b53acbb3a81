/*
 * A banner card that wraps a CBLoopViewPager with a row of dot indicators and optional timed
 * auto-advance. setBannerData builds a BannerAdapter from the result items and sets looping,
 * auto-play and indicator visibility from the item count. The view registers itself as the pager's
 * page listener, so it receives real banner indexes and moves the focused dot. A weakly held
 * Runnable posted on this view advances the page on each interval, and touches pause it on down
 * and restart it on release.
 */
package com.dorvevo.live.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.ItemListResult;
import com.dorvevo.live.model.ProgramInfo;
import com.dorvevo.live.ui.view.CommonInfoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends CommonInfoView<LiveApplication> implements ViewPager.OnPageChangeListener {

    private CBLoopViewPager viewPager;

    private ViewGroup indicatorContainer;

    private ArrayList<ImageView> indicators = new ArrayList<ImageView>();

    private BannerAdapter adapter;

    private AutoPlayTask autoPlayTask;

    private long intervalMillis;

    private boolean autoPlayRunning;

    private boolean canAutoPlay = false;

    private boolean enabled = true;

    private boolean canLoop = true;

    /**
     * Holds the int given to the two-argument constructor, and setBannerData passes it to the
     * pager as its type.
     */
    private int startPosition = 0;

    private List<ProgramInfo> banners;

    public ConvenientBanner(Context context, int type) {
        super(context);
        this.startPosition = type;
        initView(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConvenientBanner);
        // Attribute index 0 of the styleable sets looping and defaults to true.
        this.canLoop = typedArray.getBoolean(0, true);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View hView = LayoutInflater.from(context).inflate(R.layout.include_viewpager, this, true);

        viewPager = (CBLoopViewPager) hView.findViewById(R.id.cbLoopViewPager);
        // app is inherited from CommonInfoView; the pager uses it for the async detail query and
        // for analytics.
        viewPager.setImContext(app);
        indicatorContainer = (ViewGroup) hView.findViewById(R.id.loPageTurningPoint);

        updateIndicators();

        this.autoPlayTask = new AutoPlayTask(this);
        // Auto-play starts here with a 5000 ms interval whenever looping is on, before any data is
        // set.
        if (canLoop) {
            startAutoPlay(5000);
        }
        setBackgroundResource(R.drawable.card_bg);
    }


    /**
     * 设置Banner加载工作
     */
    public ConvenientBanner setBannerData(
            ItemListResult itemListResult) {
        banners = itemListResult.getItems();
        // Zero or one item turns off looping and auto-play and hides the dots. Otherwise the dots
        // are rebuilt for the new list.
        if (banners.size() <= 1) {
            canAutoPlay = false;
            canLoop = false;
            setIndicatorVisible(false);
        } else {
            canAutoPlay = true;
            canLoop = true;
            updateIndicators();
            setIndicatorVisible(true);
        }

        // Each call creates a new adapter, and the pager resets to its first item.
        adapter = new BannerAdapter(banners);

        viewPager.setAdapter(adapter, canLoop, startPosition);

        return this;
    }

    /**
     * 是否显示指示器
     *
     * @param visible
     */
    public ConvenientBanner setIndicatorVisible(boolean visible) {
        indicatorContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Rebuilds one dot per banner, with the first one focused; with no data it only clears the
     * row. Registering this view goes through the pager's override, so it replaces the pager's
     * external listener.
     */
    private void updateIndicators() {
        indicatorContainer.removeAllViews();
        this.indicators.clear();
        if (banners == null) {
            return;
        }
        for (int i = 0; i < banners.size(); i++) {
            ImageView indicatorView = new ImageView(getContext());
            int paddingDimen = getResources().getDimensionPixelOffset(R.dimen.banner_point_padding);
            indicatorView.setPadding(paddingDimen, 0, paddingDimen, 0);
            if (indicators.isEmpty()) {
                indicatorView.setImageResource(R.drawable.ic_page_indicator_focused);
            } else {
                indicatorView.setImageResource(R.drawable.ic_page_indicator);
            }
            this.indicators.add(indicatorView);
            indicatorContainer.addView(indicatorView);
        }
        viewPager.setOnPageChangeListener(this);
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 开始自动翻页
     *
     * @param intervalMillis 自动翻页间隔
     */
    public ConvenientBanner startAutoPlay(long intervalMillis) {
        // Any pending run is removed before posting, so at most one task is queued.
        if (autoPlayRunning) {
            stopAutoPlay();
        }
        this.canAutoPlay = true;
        this.intervalMillis = intervalMillis;
        this.autoPlayRunning = true;
        postDelayed(autoPlayTask, intervalMillis);
        return this;
    }


    //暂停自动翻页
    public void stopAutoPlay() {
        this.autoPlayRunning = false;
        removeCallbacks(autoPlayTask);
    }


    /**
     * 设置是否可以手动翻页
     *
     * @param enabled
     */
    public void setManualPageable(boolean enabled) {
        viewPager.setCanScroll(enabled);
    }


    public int getCurrentItem() {
        return viewPager != null ? viewPager.getRealItem() : -1;
    }

    /**
     * The position is a raw pager index, not a banner index, and the move is animated.
     */
    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        viewPager.setCanLoop(canLoop);
    }

    static class AutoPlayTask implements Runnable {
        /**
         * Held weakly, so a queued task does not keep the banner alive. Once the banner is
         * collected, the task ends without posting itself again.
         */
        private final WeakReference<ConvenientBanner> reference;

        AutoPlayTask(ConvenientBanner convenientBanner) {
            reference = new WeakReference<ConvenientBanner>(convenientBanner);
        }

        @Override
        public void run() {
            ConvenientBanner convenientBanner = reference.get();
            if (convenientBanner != null && convenientBanner.viewPager != null && convenientBanner.autoPlayRunning) {
                // Advances one raw page with animation, and BannerAdapter.finishUpdate keeps the
                // raw index away from the ends.
                int position = convenientBanner.viewPager.getCurrentItem() + 1;
                convenientBanner.viewPager.setCurrentItem(position);
                convenientBanner.postDelayed(convenientBanner.autoPlayTask, convenientBanner.intervalMillis);

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            // Auto-play resumes only if it is allowed and an interval has been set.
            if (canAutoPlay && intervalMillis > 0) {
                startAutoPlay(intervalMillis);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (canAutoPlay) {
                stopAutoPlay();
            }
        }
        // The event always continues to the children, so the pager still handles swipes and taps.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is a real banner index forwarded by CBLoopViewPager, so it matches the dot positions.
        // Dot i is focused and every other dot is reset.
        for (int index = 0; index < indicators.size(); index++) {
            indicators.get(i).setImageResource(R.drawable.ic_page_indicator_focused);
            if (i != index) {
                indicators.get(index).setImageResource(R.drawable.ic_page_indicator);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public boolean isCanAutoPlay() {
        return canAutoPlay;
    }
}
