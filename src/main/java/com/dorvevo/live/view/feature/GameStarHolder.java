/*
 * Binds a HotList to a GameStarView, which HolderFactory creates for view type 27; the task mark
 * is not used.
 */
package com.dorvevo.live.view.feature;

import android.view.View;

import com.dorvevo.live.model.HotList;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.view.GameStarView;

public class GameStarHolder extends FeatureHolder {

    private GameStarView gameStarView;

    public GameStarHolder(View itemView) {
        super(itemView);
        gameStarView = (GameStarView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        gameStarView.setHotList((HotList) data);
    }

}
