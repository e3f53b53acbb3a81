/*
 * Maps an item view type to a newly built view and its FeatureHolder. Each known type gets a view
 * constructed in code, and any other type gets the inflated empty_view inside an EmptyHolder, so
 * createHolder never returns null. createHolder is static and keeps no state, while getInstance
 * lazily creates one shared instance.
 */
package com.dorvevo.live.view.feature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.R;
import com.dorvevo.live.view.GameStarView;
import com.dorvevo.live.view.GroupVideoView;
import com.dorvevo.live.view.KeyWordLabelView;
import com.dorvevo.live.view.banner.ConvenientBanner;
import com.dorvevo.live.view.category.CategoryGameView;
import com.dorvevo.live.view.category.CategoryGridView;
import com.dorvevo.live.view.category.CategoryPlatformItemView;
import com.dorvevo.live.view.category.CategoryTitleView;
import com.dorvevo.live.view.category.GameCategoryTitleView;
import com.dorvevo.live.view.category.GameRecommendView;
import com.dorvevo.live.view.recommend.GameRecommendAnchorView;
import com.dorvevo.live.view.recommend.RecommendAnchorView;

/**
 * Description：复用Holder的Factory创建类
 */
public class HolderFactory {

    /**
     * Created on the first getInstance call; the private constructor keeps other classes from
     * making more.
     */
    private static HolderFactory instance;

    public static HolderFactory getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, made
        // while holding the lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HolderFactory.class) {
                if (instance == null) {
                    instance = new HolderFactory();
                }
            }
        }
        return instance;
    }

    private HolderFactory() {
    }

    /**
     * displayType reaches only the views for types 3, 4 and 2; the other views are built from the
     * context alone.
     */
    public static FeatureHolder createHolder(int displayType, int viewType, Context context) {
        FeatureHolder holder;
        View view;
        switch (viewType) {
            case 5:
                RecommendAnchorView recommendAnchorView = new RecommendAnchorView(context);
                holder = new RecommendAnchorHolder(recommendAnchorView);
                break;

            case 3:
                KeyWordLabelView keyWordLabelView = new KeyWordLabelView(context, displayType);
                // Types 3, 9, 1 and 21 get full-width, wrap-content layout params here; this
                // method gives the other views no layout params.
                keyWordLabelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new KeyWordLabelHolder(keyWordLabelView);
                break;

            case 4:
                ConvenientBanner banner = new ConvenientBanner(context, displayType);
                // The banner's minimum height comes from banner_minimum_height, so the row is at
                // least that tall whatever its content.
                banner.setMinimumHeight(context.getResources().getDimensionPixelOffset(R.dimen.banner_minimum_height));
                holder = new BannerHolder(banner);
                break;

            case 9:
                GroupVideoView groupVideoView = new GroupVideoView(context);
                groupVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new GroupVideoHolder(groupVideoView);
                break;

            case 1:
                CategoryGridView categoryGridView = new CategoryGridView(context);
                categoryGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new CategoryGridHolder(categoryGridView);
                break;

            case 6:
                CategoryTitleView categoryTitleView = new CategoryTitleView(context);
                holder = new CategoryTitleHolder(categoryTitleView);
                break;

            case 26:
                GameCategoryTitleView gameCategoryTitleView = new GameCategoryTitleView(context);
                holder = new GameCategoryTitleHolder(gameCategoryTitleView);
                break;

            case 25:
                GameRecommendAnchorView gameRecommendAnchorView = new GameRecommendAnchorView(context);
                holder = new GameRecommendAnchorHolder(gameRecommendAnchorView);
                break;

            // Type 21 is also the type CategoryGameHolder searches for in the secondary tabs when
            // it refreshes its grid.
            case 21:
                CategoryGameView categoryGameView = new CategoryGameView(context);
                categoryGameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new CategoryGameHolder(categoryGameView);
                break;

            case 10:
                GameRecommendView gameRecommendView = new GameRecommendView(context);
                holder = new GameRecommendHolder(gameRecommendView);
                break;

            case 27:
                GameStarView gameStarView = new GameStarView(context);
                holder = new GameStarHolder(gameStarView);
                break;

            case 2:
                CategoryPlatformItemView categoryPlatformView = new CategoryPlatformItemView(context, displayType);
                holder = new CategoryPlatformHolder(categoryPlatformView);
                break;

            default:
                // Inflated with no parent, so the layout params on the XML root are not applied;
                // EmptyHolder then binds nothing to it.
                view = LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
                holder = new EmptyHolder(view);
                break;
        }

        return holder;
    }
}
