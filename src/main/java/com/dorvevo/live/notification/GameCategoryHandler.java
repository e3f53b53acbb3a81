/*
 * Loads and saves the ordering of game categories through AnchorTask. loadCategories reads the
 * configured top items from the cached secondary tabs, empties both lists and queries categories
 * in local order. onResult stores the returned categories and games and broadcasts
 * MSG_APP_ACTION_FLUSH_GAME_CATEGORY_LIST, and publishCategories stamps list positions as sort
 * orders before inserting the items.
 */
package com.dorvevo.live.notification;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryListItem;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.model.TypedItem;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.AnchorTask;
import com.dorvevo.live.task.TaskFactory;
import com.dorvevo.live.task.mark.SortTaskMark;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameCategoryHandler implements TaskCallback {
    private List<FeatureItem> categories;
    private List<FeatureItem> games;
    private List<FeatureItem> configList;
    private LiveApplication app;
    private TaskFactory taskFactory;
    private AnchorTask anchorTask;

    /**
     * Package-private; ServiceFactory in this package constructs it.
     */
    GameCategoryHandler(LiveApplication application) {
        this.app = application;
        this.taskFactory = application.getTaskScheduler();
        this.anchorTask = application.getAnchorTask();
    }

    public List<FeatureItem> getCategories() {
        return this.categories;
    }

    public List<FeatureItem> getGames() {
        return this.games;
    }

    public void loadCategories() {
        // Every tab of type 21 overwrites configList, so the last one wins; if there is none,
        // configList keeps its previous value.
        for (TypedItem item : ((LiveApplication) AMApplication.getInstance()).getDataCache().getSecondaryTabs()) {
            if (item.getItemType() == 21) {
                this.configList = ((CategoryListItem) item).getTopItems();
            }
        }

        // Until the query result arrives, callers see empty lists rather than the old ones.
        this.categories = new ArrayList();
        this.games = new ArrayList();
        this.app.getAnchorTask().queryCommonOtherGameCategoryByLocalOrder(this, this.taskFactory.createSortTaskMark(2), this.configList);
    }

    public void publishCategories(List<FeatureItem> data) {
        // Each index becomes the sort order, so [a, b, c] get 0, 1 and 2; the passed items are
        // changed in place.
        for (int i = 0; i < data.size(); ++i) {
            data.get(i).setSortOrder(i);
        }

        this.anchorTask.insertGameCategoryInfo(this, this.taskFactory.createSortTaskMark(1), data);
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException error, Object response) {
        // Only successful marks with value 2 are used. loadCategories creates its mark with 2 and
        // publishCategories with 1, so insert results are ignored.
        if (taskMark instanceof SortTaskMark && taskMark.getTaskStatus() == 0 && ((SortTaskMark) taskMark).getValue() == 2) {
            Map data = (Map) response;
            // The response map holds categories under key 0 and games under key 1.
            this.categories = (List) data.get(0);
            this.games = (List) data.get(1);
            this.app.sendEmptyMessage(R.id.MSG_APP_ACTION_FLUSH_GAME_CATEGORY_LIST);
        }

    }
}
