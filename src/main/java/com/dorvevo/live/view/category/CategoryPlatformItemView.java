/*
 * Renders a horizontal row of live platforms and reuses existing child views when setData runs
 * again. Each platform is bound to an existing child or to a newly created one, and any surplus
 * children are then removed. Each child carries its LivePlatformInfo as its tag. onClick reads
 * that tag to open the platform's anchor list and to log the analytics event chosen by
 * platformType.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.PlatformListResult;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.statistics.StatApi;

import java.util.List;

public class CategoryPlatformItemView extends CommonInfoView<LiveApplication> implements View.OnClickListener {
    public static final String TAG = CategoryPlatformItemView.class.getSimpleName();

    private LinearLayout container;
    /**
     * Set only by the first constructor. The XML constructor leaves it at 0, in which case onClick
     * opens the list but logs no event.
     */
    private int platformType;

    public CategoryPlatformItemView(Context context, int platformType) {
        super(context);
        inflateLayout(R.layout.category_platform_horizontal_view);
        container = (LinearLayout) findViewById(R.id.category_horizontal_view);
        this.platformType = platformType;
    }

    public CategoryPlatformItemView(Context context, AttributeSet set) {
        super(context, set);
        inflateLayout(R.layout.category_platform_horizontal_view);
        container = (LinearLayout) findViewById(R.id.category_horizontal_view);
    }


    public void setData(PlatformListResult result) {
        View view;
        List<LivePlatformInfo> results = result.getPlatforms();
        int count = results.size();
        int childCount = container.getChildCount();
        // Example: with 3 existing children and 5 platforms, indices 0–2 are rebound and indices
        // 3–4 are created and appended.
        for (int i = 0; i < count; i++) {
            LivePlatformInfo data = results.get(i);
            if (i >= childCount) {
                view = createItemView();
                container.addView(view);
            } else {
                view = container.getChildAt(i);
            }
            bindItem(view, data);

        }

        int remainSize = container.getChildCount();
        if (remainSize > count) {
            // Removing from the last index down keeps the remaining indices valid; with 5 children
            // and 3 platforms, index 4 is removed and then index 3.
            for (int i = remainSize - 1; i >= count; i--) {
                container.removeViewAt(i);
            }
        }
    }

    protected View createItemView() {
        // The same listener serves every item; the platform is told apart by the view's tag.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.category_platform_item, null);
        view.setOnClickListener(this);
        return view;
    }

    private void bindItem(View convertView, LivePlatformInfo info) {
        TextView textView = (TextView) convertView.findViewById(R.id.platform_name);
        textView.setText(info.getName());
        CommonDraweeView draweeView = (CommonDraweeView) convertView.findViewById(R.id.platform_icon);
        draweeView.setImageSource(info.getMediaWrapper(), "media_other_icon");
        // Replacing the tag on rebind makes a reused child open its new platform.
        convertView.setTag(info);
    }

    @Override
    public void onClick(View v) {
        LivePlatformInfo info = (LivePlatformInfo) v.getTag();
        if (null != info) {
            FrameNavigator.openPlatformAnchorListFull(getContext(), info.getSourceCode(), info.getName(), info.getRecordParams(), info.getMediaWrapper(), false, platformType);

            // Values 1 and 2 select different event ids, and type 2 also records the platform
            // source code through StatApi. Other values log nothing.
            switch (platformType) {
                case 1:
                    AnalyticManager.trackEvent(getContext(), "1003", "精选：平台模块");
                    break;
                case 2:
                    AnalyticManager.trackEvent(getContext(), "16005", "游戏：平台模块");
                    StatApi.recordEvent(getContext(), 140105, info.getSourceCode());
                    break;
            }

        }
    }
}
