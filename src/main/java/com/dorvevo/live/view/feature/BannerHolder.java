/*
 * Binds an ItemListResult to a ConvenientBanner and starts or stops its auto-play when FeaturePage
 * dispatches a message. HolderFactory builds it for view type 4, using the banner itself as the
 * item view.
 */
package com.dorvevo.live.view.feature;

import android.os.Message;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.model.ItemListResult;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.banner.ConvenientBanner;

/**
 * Description：首页Banner数据Holder
 */
public class BannerHolder extends FeatureHolder {

    /**
     * The same object as itemView, kept under its own type so later calls need no cast.
     */
    private ConvenientBanner banner;

    public BannerHolder(View itemView) {
        super(itemView);
        banner = (ConvenientBanner) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        // Throws ClassCastException if an item of any other class is bound at this view type.
        banner.setBannerData((ItemListResult) data);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Start and stop are both skipped while isCanAutoPlay() returns false. Any other message id is
        // ignored.
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_START_BANNER_ANIMATION:
                if (banner.isCanAutoPlay()) {
                    banner.startAutoPlay(5000L);
                }
                break;

            case R.id.MSG_APP_ACTION_STOP_BANNER_ANIMATION:
                if (banner.isCanAutoPlay()) {
                    banner.stopAutoPlay();
                }
                break;
            default:
                break;
        }
    }
}
