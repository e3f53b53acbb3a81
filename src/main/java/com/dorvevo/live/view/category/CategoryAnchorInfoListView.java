/*
 * Loads a category's anchor list page by page and routes each result by the kind of task mark that
 * produced it. Anchor list pages are loaded into this view. Tag list results are posted as an
 * application-wide message instead of being shown here. Results whose task status is not 0 are
 * dropped.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.CategoryListTaskMark;
import com.dorvevo.live.task.mark.CategoryTagListTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

import java.util.List;

public class CategoryAnchorInfoListView extends AAnchorInfoRecycleView {
    public CategoryAnchorInfoListView(Context context) {
        super(context);
    }

    public CategoryAnchorInfoListView(Context context, SwipeRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    protected void requestData(TaskMark mark) {
        // The cast throws ClassCastException if the base view passes any mark other than a
        // CategoryListTaskMark.
        CategoryListTaskMark taskMark = (CategoryListTaskMark) mark;
        PageInfo pageInfo = taskMark.getPageInfo();
        app.getAnchorTask().queryCategoryAnchorList(this, taskMark, taskMark.getId(), taskMark.getTagId(), taskMark.getRecordParams(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected boolean showCategoryText() {
        return false;
    }

    @Override
    protected void handleResult(TaskMark mark, Object result) {
        // status 0: the task finished successfully
        if (mark.getTaskStatus() == 0) {
            if (mark instanceof CategoryListTaskMark) {
                loadItems(mark, (List) result);
            } else if (mark instanceof CategoryTagListTaskMark) {
                // Tag entries are not loaded into this list; they go out as the message payload.
                List entries = (List) result;
                Message msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_CATEGORY_TAG_FLUSH;
                msg.obj = entries;
                app.postMessage(msg);
            }
        }
    }
}
