/*
 * Shows a CategoryListItem in a CategoryGameView. On the flush-grid message it reloads the grid
 * from the type-21 item in DataCache's secondary tabs. HolderFactory builds it for view type 21.
 */
package com.dorvevo.live.view.feature;

import android.os.Message;
import android.view.View;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryListItem;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.storage.DataCache;
import com.dorvevo.live.view.category.CategoryGameView;

import java.util.List;

public class CategoryGameHolder extends FeatureHolder {

    private CategoryGameView categoryGameView;

    public CategoryGameHolder(View itemView) {
        super(itemView);
        categoryGameView = (CategoryGameView) itemView;
    }

    @Override
    protected void bindData(TypedItem data, TaskMark taskMark) {
        categoryGameView.setData((CategoryListItem) data);
        categoryGameView.setTaskMark(taskMark);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_FLUSH_MAIN_GAME_CATEGORY_GRID:
                // Stays null when no secondary tab has type 21, and then refreshData receives
                // null.
                CategoryListItem categoryListItem = null;
                DataCache dataStore = ((LiveApplication) AMApplication.getInstance()).getDataCache();
                List<TypedItem> items = dataStore.getSecondaryTabs();
                // The loop does not stop at a match, so with several type-21 items the last one
                // wins; for example, matches at indexes 2 and 5 give the item at index 5.
                for (TypedItem item : items) {
                    // 21 为游戏分类宫格的类型
                    if (item.getItemType() == 21) {
                        categoryListItem = (CategoryListItem) item;
                    }
                }
                categoryGameView.refreshData(categoryListItem);
                break;
            default:
                break;
        }
    }
}
