/*
 * Wraps an AnchorRandomListView inflated from its own layout, caps it at ten shown items, and
 * forwards a bound task mark to that list, which then loads its data.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;

public class AnchorRandomView extends RelativeLayout {
    private AnchorRandomListView listView;

    public AnchorRandomView(Context context) {
        super(context);
        initView();
    }

    public AnchorRandomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors run this, so listView exists before bindTask can use it; inflating into
     * this attaches the layout as its children.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.anchor_random_view, this);
        listView = (AnchorRandomListView) findViewById(R.id.anchor_random_view_list);
        listView.setLimitShowCount(10);
    }

    public void bindTask(AnchorRandomListTaskMark taskMark){
        listView.bindTaskMark(taskMark);
    }
}
