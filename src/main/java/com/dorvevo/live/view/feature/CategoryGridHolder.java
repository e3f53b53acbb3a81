/*
 * Binds a CategoryFeatureItem and the current task mark to a CategoryGridView, which HolderFactory
 * creates for view type 1 at full width and wrapped height.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.CategoryFeatureItem;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.category.CategoryGridView;

public class CategoryGridHolder extends FeatureHolder {

    private CategoryGridView categoryGridView;

    public CategoryGridHolder(View itemView) {
        super(itemView);
        // itemView must be a CategoryGridView, or this cast throws.
        categoryGridView = (CategoryGridView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        categoryGridView.setData((CategoryFeatureItem) data);
        categoryGridView.setTaskMark(taskMark);
    }
}
