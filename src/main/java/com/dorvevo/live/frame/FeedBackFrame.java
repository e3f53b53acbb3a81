/*
 * Collects feedback text and optional contact details and submits them as a background task.
 * submitFeedback rejects content that is empty after trimming. Otherwise it disables the submit
 * button and hands a new FeedBackTaskMark, with this activity as the callback, to the anchor task.
 * onResult restores the button, then either shows a success toast and finishes, or shows an error
 * toast and keeps the typed text. A separate one-key button, shown only when the share controller
 * reports isQqInstalled, calls FrameNavigator.joinQqGroup.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.task.mark.FeedBackTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;

public class FeedBackFrame extends ToolbarActivity implements View.OnClickListener, TaskCallback {

    private EditText contentEdit;

    private EditText contactEdit;

    private Button submitButton;

    private TextView oneKeyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_frame);
        initViews();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.feedback_toolbar_title);
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        submitButton = (Button) findViewById(R.id.feedback_confirm);
        submitButton.setOnClickListener(this);
        oneKeyButton = (TextView) findViewById(R.id.feedback_one_key);
        if (app.getAccountModule().getShareController().isQqInstalled()) {
            oneKeyButton.setVisibility(View.VISIBLE);
            oneKeyButton.setOnClickListener(this);
        } else {
            oneKeyButton.setVisibility(View.GONE);
            // The listener is cleared as well as the view hidden, so the button does nothing.
            oneKeyButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_one_key:
                FrameNavigator.joinQqGroup(app);
                break;
            case R.id.feedback_confirm:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        // Trimming makes whitespace-only content count as empty; contact is trimmed too but may be
        // empty.
        String content = contentEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            CustomToast.makeText(this, getString(R.string.feedback_content_empty), Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button blocks repeated submits while the task runs. onResult
            // enables it again on success or failure.
            submitButton.setText(getString(R.string.feedback_btn_submit_ing));
            submitButton.setEnabled(false);
            sendFeedback(content, contact);
        }
    }

    private void sendFeedback(String content, String contact) {
        // A new task mark is created for each submit and passed along, with this activity as the
        // result callback.
        FeedBackTaskMark task = app.getTaskScheduler().createFeedBackTaskMark();
        app.getAnchorTask().addFeedback(this, task, content, contact);
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException error, Object result) {
        // The button is restored before the outcome is checked, so both branches leave it usable.
        submitButton.setEnabled(true);
        submitButton.setText(getString(R.string.feedback_btn_submit));
        // Success needs a FeedBackTaskMark whose status is 0. Any other mark or status shows the
        // error toast and keeps the screen open for a retry.
        if (taskMark instanceof FeedBackTaskMark && taskMark.getTaskStatus() == 0) {
            CustomToast.makeText(this, getString(R.string.feedback_submit_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            CustomToast.makeText(this, getString(R.string.feedback_submit_error), Toast.LENGTH_SHORT).show();
        }
    }
}
