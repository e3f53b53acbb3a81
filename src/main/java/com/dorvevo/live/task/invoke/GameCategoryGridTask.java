/*
 * Builds the bottom row of the game category grid. The row holds up to seven entries from the
 * response, topped up from the grid's own top items when fewer than seven arrive, and ends with an
 * "all categories" entry. The grid is looked up among the cached secondary tabs, and the row is
 * written into it and a flush message posted only when such a tab exists.
 */
package com.dorvevo.live.task.invoke;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.TaskContext;
import com.dorvevo.live.model.CategoryListItem;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.model.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryGridTask extends AppInvokeTracker {

    public GameCategoryGridTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        List<FeatureItem> items = (List<FeatureItem>) taskContext.getResult();
        List<FeatureItem> topItems = new ArrayList<FeatureItem>();
        // If several cached tabs have type 21, item ends as the last of them, while topItems
        // collects the top items of all of them.
        List<TypedItem> typedItems = ((LiveApplication)AMApplication.getInstance()).getDataCache().getSecondaryTabs();
        CategoryListItem item = null;
        for (TypedItem typedItem : typedItems) {
            // item type 21: game category grid
            if (typedItem.getItemType() == 21) {
                item = (CategoryListItem) typedItem;
                topItems.addAll(item.getTopItems());
            }
        }

        List<FeatureItem> menuItems = new ArrayList<FeatureItem>();
        if (items.size() >= 7) {
            for (int i = 0; i < 7; i++) {
                menuItems.add(items.get(i));
            }
        } else {
            menuItems.addAll(items);
            // Drops top items whose id already appears in the response, so the fill-up below does
            // not repeat an entry.
            for (int i = 0; i < items.size(); i++) {
                FeatureItem featureItem = items.get(i);
                for (int j = 0; j < topItems.size(); j++) {
                    FeatureItem topItem = topItems.get(j);
                    if (featureItem.getId().equals(topItem.getId())) {
                        topItems.remove(topItem);
                    }
                }
            }
            // Fills only the free slots: with 4 response items, at most 3 of the remaining top
            // items are added.
            for (int i = 0; i < 7 - items.size() && i < topItems.size(); i++) {
                menuItems.add(topItems.get(i));
            }
        }
        // The extra entry makes the row one longer than its content, for example 8 entries when
        // seven come from the response.
        FeatureItem last = new FeatureItem();
        last.setName(application.getResources().getString(R.string.all_game_category));
        menuItems.add(last);
        if (item != null) {
            item.setBottomItems(menuItems);
            application.sendEmptyMessage(R.id.MSG_APP_ACTION_FLUSH_MAIN_GAME_CATEGORY_GRID);
        }
    }

}
