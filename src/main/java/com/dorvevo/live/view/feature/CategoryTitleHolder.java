/*
 * Binds a TimelineSection and the current task mark to a CategoryTitleView, which HolderFactory
 * creates for view type 6. When displayType is 1, TypeOffsetDecoration gives this type a top gap.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.TimelineSection;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.category.CategoryTitleView;

public class CategoryTitleHolder extends FeatureHolder {

    private CategoryTitleView categoryTitleView;

    public CategoryTitleHolder(View itemView) {
        super(itemView);
        categoryTitleView = (CategoryTitleView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        categoryTitleView.setData((TimelineSection) data);
        categoryTitleView.setTaskMark(taskMark);
    }
}
