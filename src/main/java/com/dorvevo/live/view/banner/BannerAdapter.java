/*
 * Supplies banner image pages to a ViewPager. When looping is on, it reports 300 times the banner
 * count as its page count so the user can swipe a long way in either direction. Every raw position
 * is folded back to a banner index with a modulo, and each page is a new image view bound to that
 * banner's media. It keeps a reference to its CBLoopViewPager, which must be set before the pager
 * requests updates, because finishUpdate uses it to move away from the two outermost positions.
 */
package com.dorvevo.live.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.model.ProgramInfo;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private boolean loopEnabled = true;
    /**
     * Number of times the banner list is repeated in the looping page count, so 3 banners give 900
     * pages.
     */
    private final int loopMultiplier = 300;
    protected List<ProgramInfo> banners;
    private CBLoopViewPager viewPager;

    public BannerAdapter(List<ProgramInfo> banners) {
        super();
        this.banners = banners;
    }

    /**
     * Folds a raw pager position into a banner index. For example, position 902 with 3 banners
     * gives 902 % 3 = 2. It returns 0 when there are no banners, so the modulo never divides by
     * zero.
     */
    public int getRealPosition(int position) {
        int bannerSize = getBannerCount();
        if (bannerSize == 0) {
            return 0;
        }
        return position % bannerSize;
    }

    @Override
    public int getCount() {
        return loopEnabled ? getBannerCount() * loopMultiplier: getBannerCount();
    }

    public int getBannerCount() {
        return banners == null ? 0 : banners.size();
    }

    public List<ProgramInfo> getBanners() {
        return banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No recycled view is passed in, so every page gets a freshly built view.
        View view = getItemView(getRealPosition(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * When looping, after each update the pager moves without animation off the first and last raw
     * positions to a position showing the same banner. With 3 banners and looping on in the pager,
     * position 0 moves to 3 (banner 0) and position 899 moves to 2 (banner 2).
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (loopEnabled) {
            int position = viewPager.getCurrentItem();
            if (position == 0) {
                position = viewPager.getFristItem();
            } else if (position == getCount() - 1) {
                position = viewPager.getLastItem();
            }
            // Any IllegalStateException from the jump is swallowed and the pager stays where it
            // was.
            try {
                viewPager.setCurrentItem(position, false);
            } catch (IllegalStateException ex) {
                //Do nothing;
            }
        } else {
            super.finishUpdate(container);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private class ImageHolder {
        private CommonDraweeView imageView;

        public View createView(Context context) {
            imageView = new CommonDraweeView(context);
            return imageView;
        }

        public void bind(Context context, int position, MediaInfoCache mediaInfoCache) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageSource(mediaInfoCache, "media_banner");
        }
    }

    public View getItemView(int position, View convertView, ViewGroup container) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = holder.createView(container.getContext());
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // With a null or empty list, binding is skipped and the page shows a blank image view.
        if (banners != null && !banners.isEmpty()) {
            holder.bind(container.getContext(), position, banners.get(position).getMediaWrapper());
        }
        return convertView;
    }


}
