/*
 * Opens a collapsing-toolbar screen for a category advert list. onCreate takes the title and a
 * serialized MediaInfoCache from the launching intent and uses them for the toolbar style and the
 * banner image. attachFragment then builds a CategoryAdvertiseListView, binds it to a task mark
 * made from the intent's "id" and "column" extras, and adds the view straight into the given
 * content layout rather than through a fragment.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.dorvevo.live.CollapsingToolBarActivity;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.task.mark.CategoryAdvertiseListTaskMark;
import com.dorvevo.live.view.category.CategoryAdvertiseListView;

public class CategoryAdvertiseBannerFrame extends CollapsingToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitleStyle(title);

        MediaInfoCache media = (MediaInfoCache) intent.getSerializableExtra("extra_media");
        setBannerImage(media);
    }

    @Override
    public void attachFragment(FragmentManager fm, int orientation, FrameLayout contentLayout) {
        Intent intent = getIntent();
        CategoryAdvertiseListView view = new CategoryAdvertiseListView(app);
        // A missing "column" extra yields 0, and that 0 is passed on as the span count.
        int spanCount = intent.getIntExtra("column", 0);
        // The task mark is created from the category id and the span count.
        CategoryAdvertiseListTaskMark taskMark = app.getTaskScheduler()
                .createCategoryAdvertiseListTaskMark(intent.getStringExtra("id"), spanCount);
        // Record params are set on the mark before bindTaskMark, so the view receives a mark that
        // already carries them.
        taskMark.setRecordParams(intent.getStringExtra("record_params"));
        view.bindTaskMark(taskMark);
        contentLayout.addView(view);
    }
}
