/*
 * Shows four fixed slots from game_star_anchor_layout plus a more entry. setHotList fills each
 * slot from the first four hot-list entries with an icon, a status icon, a name and a category.
 * Clicking a slot opens that room's live detail, and the more entry opens the game billboard. Both
 * kinds of click send the same analytics event.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.HotList;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.parse.AccessChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Game star view
 * <p/>
 * 主要布局是4个star，外挂一个“更多”入口
 *
 */
public class GameStarView extends RelativeLayout {
    private LiveApplication application;
    /**
     * Holds the four slots in layout order; setHotList indexes it from 0 to 3.
     */
    private List<View> starViews = new ArrayList<>();

    public GameStarView(Context context) {
        super(context);
        init(context);
    }

    public GameStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        application = (LiveApplication) LiveApplication.getInstance();
        LayoutInflater.from(context).inflate(R.layout.game_star_anchor_layout, this);
        starViews.add(findViewById(R.id.game_star_1));
        starViews.add(findViewById(R.id.game_star_2));
        starViews.add(findViewById(R.id.game_star_3));
        starViews.add(findViewById(R.id.game_star_4));
        bindMoreClick();
    }

    private void bindMoreClick() {
        findViewById(R.id.game_star_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameNavigator.openGameBillboard(getContext());
                // Slot clicks send the same event id and label, so analytics cannot tell the two
                // clicks apart.
                AnalyticManager.trackEvent(getContext(), "16007", "游戏：明星主播模块点击");
            }
        });
    }

    public void setHotList(HotList hotList) {
        // The list must hold at least four entries, or items.get throws IndexOutOfBoundsException;
        // entries past the fourth are ignored.
        final List<LiveRoomItem> items = hotList.getEntries();
        for (int i = 0; i < 4; ++i) {
            View view = starViews.get(i);
            CommonDraweeView iconView = (CommonDraweeView) view.findViewById(R.id.star_icon);
            ImageView stateView = (ImageView) view.findViewById(R.id.star_state);
            TextView nameView = (TextView) view.findViewById(R.id.star_name);
            TextView gameView = (TextView) view.findViewById(R.id.star_game);

            // Declared final so the click listener below captures this slot's item.
            final LiveRoomItem item = items.get(i);
            iconView.setImageSource(item.getMediaWrapperInfo(), "media_aimage_icon");
            int status = item.getType();
            // The star status icon comes from getGameStarIcon, using the sort order and the type.
            stateView.setImageResource(AccessChecker.getGameStarIcon(item.getSortOrder(), status));
            nameView.setText(item.getName());
            gameView.setText(item.getCategoryName());

            // Each call installs a new listener, so a slot always opens the item it currently
            // shows.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FrameNavigator.openLiveDetail(getContext(), item.getId(), item.getTitle(), false);
                    AnalyticManager.trackEvent(getContext(), "16007", "游戏：明星主播模块点击");
                }
            });
        }
    }
}
