/*
 * Rebuilds the bottom row of the game category grid in the cached secondary tabs, and does nothing
 * at all when the game-category preference is enabled. Top items whose id appears in the response
 * come first, in response order, followed by the remaining top items. The first seven of these
 * plus an "all categories" entry form the row, and a flush message is posted only when the grid
 * tab was found.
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

public class MainGameCategoryTask extends AppInvokeTracker {

    public MainGameCategoryTask(AMApplication application, TaskCallback taskCallback) {
        super(application, taskCallback);
    }

    @Override
    public void handleResponse(TaskContext taskContext) {
        if (((LiveApplication)application).getPreferenceStore().isGameCategoryEnabled())
            return;
        List<FeatureItem> items = (List<FeatureItem>) taskContext.getResult();
        List<TypedItem> typedItems = ((LiveApplication)AMApplication.getInstance()).getDataCache().getSecondaryTabs();
        CategoryListItem item = null;
        List<FeatureItem> topItems = new ArrayList<FeatureItem>();
        for (TypedItem typedItem : typedItems) {
            // item type 21: game category grid
            if (typedItem.getItemType() == 21) {
                item = (CategoryListItem) typedItem;
                topItems.addAll(item.getTopItems());
            }
        }
        List<FeatureItem> featureItems = new ArrayList<FeatureItem>();
        // Only top items end up in the row, and response entries with no matching top item are
        // dropped. With response ids B, A and top items A, B, C, the merged order is B, A, C.
        for (int i = 0; i < items.size(); i++) {
            FeatureItem fItem = items.get(i);
            for (int j = 0; j < topItems.size(); j++) {
                FeatureItem topItem = topItems.get(j);
                if (fItem.getId().equals(topItem.getId())) {
                    featureItems.add(topItem);
                    topItems.remove(topItem);
                }
            }
        }
        featureItems.addAll(topItems);
        // topItems is reused for the final row, which always ends with the extra "all" entry, so
        // it holds at most eight entries.
        topItems = new ArrayList<FeatureItem>();
        // Takes up to the first 7 merged entries.
        for (int i = 0; i < 7 && i < featureItems.size(); i++) {
            topItems.add(featureItems.get(i));
        }
        FeatureItem last = new FeatureItem();
        last.setName(application.getResources().getString(R.string.all_game_category));
        topItems.add(last);
        if (item != null) {
            item.setBottomItems(topItems);
            application.sendEmptyMessage(R.id.MSG_APP_ACTION_FLUSH_MAIN_GAME_CATEGORY_GRID);
        }
    }

}
