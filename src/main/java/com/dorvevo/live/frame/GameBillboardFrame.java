/*
 * Game ranking screen. On create it requests the index list with type 2, and a non-empty result
 * shows the star tab. The toolbar's left and right choices rebuild a GameBillboardTabFragment of
 * type 1 or 2 over the same anchorList. Follow-success messages go to whichever fragment is
 * currently shown. An empty result or status 2 closes the screen with a toast.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fragment.GameBillboardTabFragment;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.task.mark.IndexTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.BillboardToolBar;

import java.util.ArrayList;

/**
 * 游戏榜单界面
 */
public class GameBillboardFrame extends BaseActivity implements TaskCallback, BillboardToolBar.BillboardToolBarListener{

    /**
     * Set only by onResult; both tab fragments are built from this one list.
     */
    private ArrayList<ChannelInfo> anchorList;
    private BillboardToolBar toolBar;
    private String recordParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_billboard_layout);
        toolBar = (BillboardToolBar) findViewById(R.id.tool_bar);
        toolBar.setBillboardToolBarListener(this);
        toolBar.setTabLayoutVisibility(View.GONE);
        recordParams = getIntent().getStringExtra("record_params");
        // Requests the index list with type 2 and the caller's record params. The screen stays
        // empty until onResult runs.
        IndexTaskMark mark = application.getTaskScheduler().createIndexTaskMark(2);
        application.getAnchorTask().queryAdvSpaceList(this, mark, 2, recordParams);
    }

    private void showStarList(){
        // Each switch builds a fresh fragment that replaces the current one. The STAR and HOT tags
        // are not used for lookup, because onMessage finds the fragment by container id.
        GameBillboardTabFragment fragment = GameBillboardTabFragment.newInstance(1, anchorList);
        getSupportFragmentManager().beginTransaction().replace(R.id.game_billboard_content, fragment, "STAR").commit();
    }

    private void showHotList(){
        GameBillboardTabFragment fragment = GameBillboardTabFragment.newInstance(2, anchorList);
        getSupportFragmentManager().beginTransaction().replace(R.id.game_billboard_content, fragment, "HOT").commit();
        AnalyticManager.trackEvent(this, "17001", "游戏榜单：最热");
    }

    @Override
    public void onLeftSelected() {
        showStarList();
    }

    @Override
    public void onRightSelected() {
        showHotList();
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what){
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
                // The lookup by container id reaches whichever tab is shown. Before the list loads
                // there is no fragment, and the message is dropped.
                GameBillboardTabFragment tabFragment = (GameBillboardTabFragment)getSupportFragmentManager().findFragmentById(R.id.game_billboard_content);
                if(null != tabFragment){
                    tabFragment.onMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException exception, Object result) {
        if(taskMark instanceof IndexTaskMark) {
            // Status 0 with a non-empty list opens the star tab. Status 0 with null or empty data,
            // and status 2, both toast and finish. Any other status is ignored and the screen
            // keeps waiting.
            if(taskMark.getTaskStatus() == 0){
                anchorList = (ArrayList<ChannelInfo>)result;
                if(null != anchorList && anchorList.size() > 0){
                    showStarList();
                } else {
                    CustomToast.makeText(this, R.string.empty_finish_toast, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if(taskMark.getTaskStatus() == 2){
                CustomToast.makeText(this, R.string.error_finish_toast, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
