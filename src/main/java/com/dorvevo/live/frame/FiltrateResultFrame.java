/*
 * Shows the anchors that match the tag ids given in the "id_list" extra by handing them to a
 * FiltrateResultFragment under a fixed toolbar title.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.FiltrateResultFragment;

import java.util.ArrayList;

/**
 * 标签筛选之后的列表界面
 */
public class FiltrateResultFrame extends ToolbarActivity{

    public ArrayList<Integer> idList;
    private FiltrateResultFragment categoryFragment;

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.filtrate_result_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_frame);
        idList = getIntent().getIntegerArrayListExtra("id_list");
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment keeps its original arguments and is reused.
        // Otherwise a new one is built from idList, which is null if the extra is absent.
        categoryFragment = (FiltrateResultFragment)fm.findFragmentByTag("category_fragment_tag");
        if(categoryFragment == null){
            categoryFragment = FiltrateResultFragment.newInstance(idList);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.category_frame, categoryFragment, "category_fragment_tag").commit();
    }

}
