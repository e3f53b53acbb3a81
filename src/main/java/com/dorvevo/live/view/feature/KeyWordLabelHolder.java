/*
 * Passes the label list from a LabelSection, then the current task mark, to a KeyWordLabelView
 * that HolderFactory builds for view type 3 with the page's displayType.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.LabelSection;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.KeyWordLabelView;

public class KeyWordLabelHolder extends FeatureHolder {

    private KeyWordLabelView keyWordLabelView;

    public KeyWordLabelHolder(View itemView) {
        super(itemView);
        keyWordLabelView = (KeyWordLabelView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        keyWordLabelView.setKeyWordData(((LabelSection) data).getLabels());
        keyWordLabelView.setTaskMark(taskMark);
    }

}
