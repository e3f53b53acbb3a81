/*
 * Shows a ranking list with two tabs, new and hot, chosen from the BillboardToolBar. Each tab
 * switch builds a new RankFragment with that tab's list argument (6 for new, 4 for hot), puts it
 * in the content area and records an analytics event. The page starts on the new tab, and the
 * toolbar back button finishes it.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fragment.RankFragment;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.view.BillboardToolBar;

public class ShowBillboardFrame extends BaseActivity implements BillboardToolBar.BillboardToolBarListener {

    private BillboardToolBar toolBar;
    private FragmentManager fragmentManager;
    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_billboard_layout);
        toolBar = (BillboardToolBar) findViewById(R.id.tool_bar);
        toolBar.setBillboardToolBarListener(this);
        fragmentManager = getSupportFragmentManager();
        showNewList();
    }

    private void showNewList() {
        currentTab = "NEW";
        // A new fragment is made on every switch, so selecting the tab already shown replaces its
        // fragment with a new one.
        RankFragment listFragment = RankFragment.newInstance(1, "", 6, null);
        fragmentManager.beginTransaction()
                .replace(R.id.show_billboard_content, listFragment, "NEW").commit();
        AnalyticManager.trackEvent(this, "3000", "直播：最新列表展现");
    }

    private void showHotList() {
        currentTab = "HOT";
        RankFragment listFragment = RankFragment.newInstance(1, "", 4, null);
        fragmentManager.beginTransaction()
                .replace(R.id.show_billboard_content, listFragment, "HOT").commit();
        AnalyticManager.trackEvent(this, "3001", "直播：最热列表展现");
    }

    @Override
    public void onLeftSelected() {
        showNewList();
    }

    @Override
    public void onRightSelected() {
        showHotList();
    }

    @Override
    public void onBackClicked() {
        finish();
    }
}
