/*
 * Lets the user report a live host by picking one reason and submitting it. onCreate needs both
 * the live id and the live name extras. The adapter holds six reasons, with at most one selected.
 * The submit click either warns the user or sends the selected type through the anchor task, under
 * a report task mark kept per live id. onResult finishes the page on success and shows a toast on
 * failure, leaving the page open for another try.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.ReportItem;
import com.dorvevo.live.task.mark.ReportTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class ReportFrame
    extends ToolbarActivity
    implements View.OnClickListener, TaskCallback {

  private String liveId;
  private String liveName;

  private ReportAdapter reportAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    liveId = getIntent().getStringExtra("extra_live_id");
    liveName = getIntent().getStringExtra("extra_live_name");
    // If either extra is missing, the page closes before any layout is set, so initToolbarLayout
    // never runs with a null id or name.
    if(StringUtils.isEmpty(liveId) || StringUtils.isEmpty(liveName)) {
      CustomToast.makeText(this, R.string.report_frame_fail, Toast.LENGTH_LONG).show();
      finish();
    } else {
      setContentView(R.layout.report_frame);
      initToolbarLayout();
    }
  }

  @Override
  protected String getToolbarTitle() {
    return getString(R.string.report_frame_title);
  }

  private void initToolbarLayout(){
    //设置举报主播名字
    TextView reportNameView = (TextView)findViewById(R.id.report_name);
    reportNameView.setText(liveName);

    ListView listView = (ListView) findViewById(R.id.report_list_view);
    reportAdapter = new ReportAdapter();
    listView.setAdapter(reportAdapter);

    //监听提交按钮
    View view = findViewById(R.id.report_commit_btn);
    view.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The mark is looked up by live id, so a status of 0 means a report for this host has already
    // succeeded and nothing more is sent.
    ReportTaskMark taskMark = application.getTaskScheduler().findOrCreateReportTaskMark(liveId);
    if( taskMark.getTaskStatus() == 0) {
      CustomToast.makeText(this, R.string.report_frame_reported, Toast.LENGTH_LONG).show();
    } else {
      int type = reportAdapter.getSelectedType();
      // -1 is what getSelectedType returns once the user has cleared every box.
      if( type == -1) {
        CustomToast.makeText(this, R.string.report_frame_no_selected, Toast.LENGTH_LONG).show();
      } else {
        application.getAnchorTask().report(this, taskMark, liveId, liveName, type);
      }
    }

    // Tracked on every tap, whether the report was sent, refused as a repeat or blocked because no
    // reason was selected.
    AnalyticManager.trackEvent(this, "6000", "举报：点提交");
  }

  @Override
  public void onResult(TaskMark taskMark, ActionException taskException, Object o) {
    // Only report marks are handled here. Success closes the page; any other status keeps it open
    // so the user can submit again.
    if(taskMark instanceof ReportTaskMark){
      if(taskMark.getTaskStatus() == 0) {
        CustomToast.makeText(this, R.string.report_frame_commit_success, Toast.LENGTH_LONG).show();
        finish();
      } else {
        CustomToast.makeText(this, R.string.off_line_note_set, Toast.LENGTH_LONG).show();
      }
    }
  }

  private class ReportAdapter extends BaseAdapter {
    /**
     * The insertion order fixes the list positions: position 0 is type 1 and position 5 is type 6.
     */
    private List<ReportItem> items = new ArrayList<ReportItem>();

    /**
     * The first reason starts out selected, so submit works without a tap. The type values 1 to 6
     * are what report receives.
     */
    public ReportAdapter(){
      ReportItem item;

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_cheat_ad));
      item.setSelected(true);
      item.setType(1);
      items.add(item);

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_salacity));
      item.setSelected(false);
      item.setType(2);
      items.add(item);

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_tort));
      item.setSelected(false);
      item.setType(3);
      items.add(item);

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_violence));
      item.setSelected(false);
      item.setType(4);
      items.add(item);

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_narcotics));
      item.setSelected(false);
      item.setType(5);
      items.add(item);

      item = new ReportItem();
      item.setName(getString(R.string.report_frame_other));
      item.setSelected(false);
      item.setType(6);
      items.add(item);
    }

    /**
     * Returns the type of the first selected item; selectOnly keeps at most one item selected, so
     * that item is the only one.
     */
    public int getSelectedType() {
      for(ReportItem item:items) {
        if(item.isSelected()) {
          return item.getType();
        }
      }
      return -1;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return getEntry(position);
    }

    public ReportItem getEntry(int position){
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The list never changes order, so each position serves as a stable id.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows already carry a holder from createItemView, so only new rows are inflated.
      View view = convertView;
      if(view == null){
        view = this.createItemView();
      }
      bindItemView(view, getEntry(position));
      return view;
    }

    private View createItemView(){
      View view = LayoutInflater.from(ReportFrame.this).inflate(R.layout.report_list_item, null);
      // The holder caches the two child views, so binding a recycled row needs no lookup.
      ReportItemHolder holder = new  ReportItemHolder();
      holder.nameView = (TextView) view.findViewById(R.id.report_list_item_name);
      holder.selectBox = (CheckBox) view.findViewById(R.id.report_list_item_select);
      view.setTag(holder);
      return view;
    }

    private void bindItemView(View view, final ReportItem item) {
      ReportItemHolder holder = (ReportItemHolder) view.getTag();
      holder.nameView.setText(item.getName());
      holder.selectBox.setChecked(item.isSelected());
      // The listener is set again on every bind because a recycled row may now show a different
      // item.
      holder.selectBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CheckBox box = (CheckBox)v;
          selectOnly(item, box.isChecked());
          // Redraws the list so the other rows' checkboxes show the cleared state.
          notifyDataSetChanged();
        }
      });
    }

    /**
     * Clears every item before setting the tapped one, which makes the checkboxes act like radio
     * buttons. Example: item 1 is selected and the user checks item 3, so item 1 becomes false,
     * item 3 true and the type is 3. If the user then unchecks item 3, every item is false and
     * getSelectedType returns -1.
     */
    private void selectOnly(ReportItem selectItem, boolean selected) {
      for(ReportItem item:items){
        item.setSelected(false);
      }
      selectItem.setSelected(selected);
    }
  }

  private class ReportItemHolder {
    TextView nameView;
    CheckBox selectBox;
  }
}
