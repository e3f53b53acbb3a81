/*
 * Fallback holder for any view type HolderFactory does not map; it wraps the inflated empty_view
 * and binds nothing.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * Description：未知类型使用的空Holder
 */
public class EmptyHolder extends FeatureHolder {


    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {

    }

}
