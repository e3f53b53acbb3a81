/*
 * Collapsing-toolbar screen with a banner. The title and banner image come from extras, and
 * attachFragment fills the content area with a keyword anchor list view.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.dorvevo.live.CollapsingToolBarActivity;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.task.mark.KeyWordAnchorListTaskMark;
import com.dorvevo.live.view.keyword.KeyWordAnchorListView;

/**
 * 带banner的关键词主播列表界面
 */
public class KeyWordBannerAnchorFrame extends CollapsingToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitleStyle(intent.getStringExtra("title"));
        setBannerImage((MediaInfoCache) intent.getSerializableExtra("extra_media"));
    }

    @Override
    public void attachFragment(FragmentManager fragmentManager, int currentPage, FrameLayout flContent) {
        Intent intent = getIntent();
        KeyWordAnchorListView keyWordAnchorListView = new KeyWordAnchorListView(application);
        // The view is bound to a keyword list mark built from the id extra and the value 1, plus
        // the caller's record params. It is then added straight into flContent, not through a
        // fragment.
        KeyWordAnchorListTaskMark taskMark = application.getTaskScheduler().createKeyWordAnchorListTaskMark(intent.getStringExtra("id"), 1);
        taskMark.setRecordParams(intent.getStringExtra("record_params"));
        keyWordAnchorListView.bindTaskMark(taskMark);
        flContent.addView(keyWordAnchorListView);
    }
}
