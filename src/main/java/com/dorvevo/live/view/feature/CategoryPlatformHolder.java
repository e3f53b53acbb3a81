/*
 * Binds a PlatformListResult to a CategoryPlatformItemView, which HolderFactory builds for view
 * type 2 with the page's displayType. Unlike most holders here, it does not pass the task mark on.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.PlatformListResult;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.category.CategoryPlatformItemView;

public class CategoryPlatformHolder extends FeatureHolder {

    private CategoryPlatformItemView categoryPlatformView;

    public CategoryPlatformHolder(View itemView) {
        super(itemView);
        categoryPlatformView = (CategoryPlatformItemView) itemView;
    }


    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        categoryPlatformView.setData((PlatformListResult) data);
    }
}
