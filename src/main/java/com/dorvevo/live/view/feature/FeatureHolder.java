/*
 * Base for every holder FeaturePage creates: ItemAdapter calls bindData with the item and the
 * current task mark, and subclasses override handleMessage only when they act on messages.
 */
package com.dorvevo.live.view.feature;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;

/**
 * Description：自定义抽象的支持处理消息Holder
 */
public abstract class FeatureHolder extends RecyclerView.ViewHolder implements MessageReceiver {
    public FeatureHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bindData(TypedItem data, TaskMark taskMark);

    @Override
    public void handleMessage(Message msg) {

    }
}
