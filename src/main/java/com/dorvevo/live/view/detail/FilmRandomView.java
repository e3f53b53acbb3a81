/*
 * Hosts a FilmRandomListView from its film layout, caps it at ten shown items, and hands the bound
 * AnchorRandomListTaskMark to that list so it starts loading.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;

public class FilmRandomView extends RelativeLayout {
    private FilmRandomListView listView;

    public FilmRandomView(Context context) {
        super(context);
        initView();
    }

    public FilmRandomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Run by both constructors, so listView is set before bindTask can use it.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.film_random_view, this);
        listView = (FilmRandomListView) findViewById(R.id.film_random_view_list);
        listView.setLimitShowCount(10);
    }

    public void bindTask(AnchorRandomListTaskMark taskMark){
        listView.bindTaskMark(taskMark);
    }
}
