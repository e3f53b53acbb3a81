/*
 * WebView client that turns links with host "liveplay" into a live-detail lookup and opens the
 * room once the lookup answers. handleUrl starts the query with this object as the callback.
 * onResult later opens the room or shows an error toast. All other URLs go to the base client.
 */
package com.dorvevo.live.view.web;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.ui.web.MWebViewClient;

public class LiveWebViewClient extends MWebViewClient implements TaskCallback {

    private LiveApplication app;
    private Context context;

    public LiveWebViewClient(Context context, LiveApplication application) {
        super(context);
        this.context = context;
        app = application;
    }

    @Override
    protected boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("liveplay".equals(uri.getHost())) {
            String liveId = uri.getQueryParameter("id");
            LiveDetailTaskMark liveDetailTaskMark = app.getTaskScheduler().createLiveDetailTaskMark(liveId);
            app.getAnchorTask().queryLiveDetail(this, liveDetailTaskMark, liveDetailTaskMark.getId(), null, null);
            return true;
        }
        return super.handleUrl(url);
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException actionException, Object o) {
        // Status 0 counts as success here: the result is cast to RoomInfo and opened. Any other
        // status on a live-detail mark shows the error toast, and results for other mark types are
        // ignored.
        if (taskMark instanceof LiveDetailTaskMark && (taskMark.getTaskStatus() == 0)) {
            RoomInfo info = (RoomInfo) o;
            AccessChecker.openLiveDetail(app, context, info, false);
        } else if (taskMark instanceof LiveDetailTaskMark) {
            CustomToast.makeText(context, R.string.live_detail_error, Toast.LENGTH_LONG).show();
        }
    }
}
