/*
 * A preview screen that inflates its layout, shows the app version, and draws two counters as rows
 * of animated digit views. The constructor starts several steps: it posts a preview-begin message
 * from a BackgroundTask, resets and reloads the feature lists, and requests the patch list. Two
 * seconds later, WeakHandler dispatches a preview-over message through the app. Each counter is a
 * stored count scaled by ten plus a random offset, split into groups of three digits.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.BackgroundTask;
import com.dorvevo.live.mob.task.mark.PatchListTaskMark;
import com.dorvevo.live.task.mark.ExitTaskMark;
import com.dorvevo.live.task.mark.SwitchTaskMark;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.view.custom.ScrollerAnimationTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class PreviewView extends CommonInfoView<LiveApplication> {

    public LinearLayout anchorNumberView;
    public LinearLayout liveNumberView;
    private WeakHandler handler;

    public PreviewView(Context context) {
        super(context);
        inflateLayout(R.layout.preview_layout);
        anchorNumberView = (LinearLayout) findViewById(R.id.anchor_number_view);
        liveNumberView = (LinearLayout) findViewById(R.id.live_number_view);
        TextView versionView = (TextView) findViewById(R.id.preview_version_label);
        String versionText = getResources().getString(R.string.preview_version_prefix, app.getDeviceInfo().getVersion());
        versionView.setText(versionText);
        new PreviewTask().execute();

        reloadFeatureLists();
        requestStatus();
        handler = new WeakHandler(this);
        // Message 1 is the only one WeakHandler acts on; after 2000 ms it ends the preview through
        // notifyPreviewOver.
        handler.sendEmptyMessageDelayed(1, 2000);
        // The first argument fills the live counter from the stored link count, and the second
        // fills the anchor counter.
        updateNumbers(app.getPreferenceStore().getLinkCountTutorial(), app.getPreferenceStore().getAnchorCount());
    }

    private void reloadFeatureLists() {
        SwitchTaskMark s = app.getTaskScheduler().getSwitchTaskMark();
        // Each mark is reset and its cache cleared before its request, so results land in an empty
        // cache. The filter-key mark is only reset here, with no request.
        s.reset();
        s.setEnabled(true);
        app.getDataCache().getPrimaryTabs().clear();
        app.getAnchorTask().queryFeatureListFirstPage(null, s);

        ExitTaskMark e = app.getTaskScheduler().getExitTaskMark();
        e.reset();
        app.getDataCache().getSecondaryTabs().clear();
        app.getAnchorTask().queryFeatureListSecondPage(null, e);

        app.getTaskScheduler().getFiltrateHotKeyTaskMark().reset();
        app.getDataCache().getRooms().clear();
    }

    private void requestStatus() {
        // A new patch-list mark is created on each request, unlike the shared marks reset in
        // reloadFeatureLists.
        PatchListTaskMark p = app.getTaskScheduler().createPatchListTaskMark();
        app.getAnchorTask().requestPatchList(null, p);
    }

    private void notifyPreviewOver() {
        Message m = Message.obtain();
        m.what = R.id.MSG_MOB_STATUS_PREVIEW_OVER;
        app.dispatchMessage(m);
    }

    private class PreviewTask extends BackgroundTask<Void, Void, Void> {

        @Override
        protected Void runInBackground(Void... args) {
            Message m = Message.obtain();
            m.what = R.id.MSG_MOB_STATUS_PREVIEW_BEGIN;
            app.postMessage(m);

            return null;
        }
    }

    private void updateNumbers(int liveNumber, int anchorNumber) {
        // Both rows are cleared first, so repeated calls never stack digits from an earlier value.
        anchorNumberView.removeAllViews();
        liveNumberView.removeAllViews();

        ArrayList<View> viewList = buildDigitViews(liveNumber);
        int count = 0;
        // Digits are walked from the last and each is inserted at the front, so the row reads left
        // to right in the number's order.
        for (int i = viewList.size() - 1; i >= 0; i--) {
            View child = viewList.get(i);
            liveNumberView.addView(child, 0);

            // A separator goes before every third digit from the right unless it is the leading
            // digit. For "12345", i=2 has count 2, which adds one separator and gives "12 345".
            // For "123", the check fails at i=0, so no separator is added.
            if (i != 0 && (count + 1) % 3 == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.animation_text_block_view, null);
                liveNumberView.addView(view, 0);
            }
            count++;
        }

        viewList = buildDigitViews(anchorNumber);
        count = 0;
        for (int i = viewList.size() - 1; i >= 0; i--) {
            View child = viewList.get(i);
            anchorNumberView.addView(child, 0);

            // Same grouping as the live row, applied to the anchor digits.
            if (i != 0 && (count + 1) % 3 == 0) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.animation_text_block_view, null);
                anchorNumberView.addView(view, 0);
            }
            count++;
        }
    }

    private ArrayList<View> buildDigitViews(int base) {
        Random randomGenerator = new Random();
        // shown value is ten times the base plus a random offset below 1000
        char[] chars = String.valueOf(randomGenerator.nextInt(1000) + base * 10).toCharArray();
        ArrayList<View> viewList = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            // Inflated from the application context with no parent, one layout per digit
            // character.
            View view = LayoutInflater.from(app).inflate(R.layout.animation_text, null);
            ScrollerAnimationTextView digit = (ScrollerAnimationTextView) view.findViewById(R.id.animation_text);
            digit.setText(Character.toString(chars[i]), true);
            viewList.add(view);
        }
        return viewList;
    }

    private static class WeakHandler extends Handler {

        private final WeakReference<PreviewView> activityRef;

        public WeakHandler(PreviewView activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the view be collected while the 2-second message is still
            // pending; a collected view ignores the message.
            PreviewView activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.notifyPreviewOver();
                }
            }
        }
    }

}
