/*
 * Turns anchor status pushes into system notifications and runs follow requests for the app.
 * onPushUpdate first prunes pendingPushes. A status-100 push then records the anchor and shows a
 * single notification, and switches to one aggregated list notification when a third distinct
 * anchor arrives while two are pending. Any other status removes the anchor and either cancels its
 * notification or refreshes the list. pendingPushes and inFollowBatch are shared by onPushUpdate
 * and pruneExpired, and the PreferenceStore's notified-anchor set records which per-anchor
 * notifications were shown. followAnchor starts a follow change through AnchorTask, whose result,
 * like the tourist-login result, arrives in onResult.
 */
package com.dorvevo.live.notification;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.BaseLiveRecord;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.push.model.AnchorStatus;
import com.dorvevo.live.storage.PreferenceStore;
import com.dorvevo.live.task.mark.ChangeFollowAnchorTaskMark;
import com.dorvevo.live.task.mark.ClearTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class FollowPushHandler implements TaskCallback {
    private final LiveApplication app;
    // pushes older than this, relative to the newest one, are dropped
    private long delayMillis;
    private PreferenceStore dataStore;
    /**
     * Holds the latest status-100 push per anchor, oldest first; it is pruned on every
     * onPushUpdate.
     */
    private ArrayList<AnchorStatus> pendingPushes;
    /**
     * True while one list notification stands in for the per-anchor ones; it is set when a third
     * anchor arrives and cleared when the list empties.
     */
    private boolean inFollowBatch;
    private int followType;

    public FollowPushHandler(LiveApplication application) {
        this.delayMillis = 108000L;
        this.pendingPushes = new ArrayList();
        this.inFollowBatch = false;
        this.app = application;
        this.dataStore = application.getPreferenceStore();
    }

    public int getFollowType() {
        return this.followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void onPushUpdate(AnchorStatus status) {
        // Size before pruning and before this push is added. The batch switch compares it with the
        // size afterwards: with A and B pending and a new C, it sees 2, then 3.
        int listSize = this.pendingPushes.size();
        int i = 0;
        this.pruneExpired(status);
        if (status.getAnchorStatus() == 100) {
            // Drops this anchor's earlier entry so the re-add below leaves one entry per anchor,
            // moved to the end; the break ends the loop right after the removal.
            for (i = 0; i < this.pendingPushes.size(); ++i) {
                AnchorStatus item = this.pendingPushes.get(i);
                if (item.getAnchorId().equals(status.getAnchorId())) {
                    this.pendingPushes.remove(item);
                    break;
                }
            }

            this.pendingPushes.add(status);
            // Already batched, so only the list notification is updated.
            if (this.inFollowBatch) {
                this.notifyPushList(this.pendingPushes);
            } else if (listSize == 2 && this.pendingPushes.size() > 2) {
                // more than two anchors online: replace the single notifications with one list
                Iterator iterator = this.pendingPushes.iterator();

                // Cancels the per-anchor notification of every pending anchor, this push's
                // included, before one list notification replaces them.
                while (iterator.hasNext()) {
                    AnchorStatus item = (AnchorStatus) iterator.next();
                    this.unfollowLive(item.getAnchorId());
                }

                this.notifyPushList(this.pendingPushes);
                this.inFollowBatch = true;
            } else {
                // Otherwise this anchor gets its own notification.
                this.addPush(status);
            }
        } else {
            // Walks backwards so removals don't shift entries still to be checked; every entry for
            // this anchor is removed, and outside batch mode its notification is cancelled too.
            for (i = this.pendingPushes.size() - 1; i >= 0; --i) {
                AnchorStatus item = this.pendingPushes.get(i);
                if (item.getAnchorId().equals(status.getAnchorId())) {
                    this.pendingPushes.remove(item);
                    if (!this.inFollowBatch) {
                        this.unfollowLive(item.getAnchorId());
                    }
                }
            }

            // In batch mode an empty list ends the batch and clears the list notification;
            // otherwise the list is shown again without this anchor.
            if (this.inFollowBatch) {
                if (this.pendingPushes.size() == 0) {
                    this.notifyClear();
                    this.inFollowBatch = false;
                } else {
                    this.notifyPushList(this.pendingPushes);
                }
            } else {
                // Outside batch mode this anchor's notification is cancelled even if it had no
                // pending entry.
                this.unfollowLive(status.getAnchorId());
            }
        }

    }

    private void pruneExpired(AnchorStatus status) {
        int i = 0;

        // An entry expires when the new push's send date exceeds its own by more than delayMillis.
        // With a new send date of 200000, an entry at 90000 (gap 110000) is dropped, while one at
        // 92000 (gap 108000) stays.
        for (i = this.pendingPushes.size() - 1; i >= 0; --i) {
            AnchorStatus item = this.pendingPushes.get(i);
            if (status.getSendDate() - item.getSendDate() > this.delayMillis) {
                this.pendingPushes.remove(item);
                if (!this.inFollowBatch) {
                    this.unfollowLive(item.getAnchorId());
                }
            }
        }

        // Pending anchors absent from the stored notified set have their per-anchor notification
        // cancelled but stay in pendingPushes; after a batch switch this applies to all of them,
        // since that switch removed each from the set.
        Set notifiedAnchors = this.dataStore.getNotifiedAnchors();
        Iterator iterator = this.pendingPushes.iterator();

        while (iterator.hasNext()) {
            AnchorStatus anchorStatus = (AnchorStatus) iterator.next();
            String anchorId = anchorStatus.getAnchorId();
            if (!notifiedAnchors.contains(anchorId)) {
                notifiedAnchors.remove(anchorId);
                this.unfollowLive(anchorId);
            }
        }

        // When pruning empties the list during a batch and the push has status 101, the batch ends
        // and the list notification is cleared.
        if (status.getAnchorStatus() == 101 && this.inFollowBatch && this.pendingPushes.size() == 0) {
            this.notifyClear();
            this.inFollowBatch = false;
        }

    }

    /**
     * Cancels the notification of every stored notified anchor and the list notification;
     * pendingPushes and inFollowBatch are left as they are.
     */
    public void clearAll() {
        Iterator iterator = this.dataStore.getNotifiedAnchors().iterator();

        while (iterator.hasNext()) {
            String anchorId = (String) iterator.next();
            this.unfollowLive(anchorId);
        }

        this.notifyClear();
    }

    /**
     * Forgets the anchor in the stored notified set and cancels the notification the notifier keys
     * by its id.
     */
    private void unfollowLive(String anchorId) {
        this.dataStore.removeNotifiedAnchor(anchorId);
        this.app.getPushNotifier().cancelNotificationByKey(anchorId);
    }

    private void notifyClear() {
        this.app.getPushNotifier().cancelAnchorOnlineNotification();
    }

    private void addPush(AnchorStatus status) {
        // With online tips disabled, nothing is shown and the anchor is not recorded as notified.
        if (this.dataStore.isOnlineTipsEnabled()) {
            this.dataStore.addNotifiedAnchor(status.getAnchorId());
            this.app.getPushNotifier().showAnchorOnline(status);
        }
    }

    private void notifyPushList(ArrayList<AnchorStatus> statusList) {
        if (this.dataStore.isOnlineTipsEnabled()) {
            this.app.getPushNotifier().showAnchorsOnline(statusList);
        }

    }

    /**
     * Returns false without starting a request when this anchor's mark already has status 1.
     * Otherwise it starts the follow change and returns true; the outcome arrives in onResult.
     */
    public boolean followAnchor(BaseLiveRecord entry, int loginType) {
        boolean inProgress = true;
        // Analytics and the tourist-login check run before the status test, so they happen even
        // when no request is started.
        this.reportLoginGuide(loginType);
        this.ensureTouristLogin();
        ChangeFollowAnchorTaskMark taskMark = this.app.getTaskScheduler().findOrCreateChangeFollowAnchorTaskMark(entry.getId());
        if (taskMark.getTaskStatus() == 1) {
            inProgress = false;
        } else {
            this.app.getAnchorTask().changeFollowAnchorStatus(this, taskMark, entry);
        }

        return inProgress;
    }

    private void ensureTouristLogin() {
        // Only a logged-out user with no stored tourist uid triggers this request; its result
        // returns to onResult as a ClearTaskMark.
        if (!this.app.getAccountModule().getAccountController().isLoggedIn() && this.app.getPreferenceStore().getTouristUid() == null) {
            ClearTaskMark taskMark = this.app.getTaskScheduler().createClearTaskMark();
            this.app.getAnchorTask().getTouristUserInfo(this, taskMark);
        }

    }

    private void reportLoginGuide(int loginType) {
        // Each loginType from 1 to 5 logs one event; any other value logs nothing.
        switch (loginType) {
            case 1:
                AnalyticManager.trackEvent(this.app, "10001", "点登录-主播档案关注");
                break;
            case 2:
                AnalyticManager.trackEvent(this.app, "10002", "点登录-直播流播放页面关注");
                break;
            case 3:
                AnalyticManager.trackEvent(this.app, "10003", "点登录-浏览器页面关注");
                break;
            case 4:
                AnalyticManager.trackEvent(this.app, "10004", "游戏榜单页面关注");
                break;
            case 5:
                AnalyticManager.trackEvent(this.app, "19001", "综艺节目页面点关注");
        }

    }

    @Override
    public void onResult(TaskMark taskMark, ActionException error, Object response) {
        // Follow results go to handleFollowResult with the response cast to BaseLiveRecord
        // whatever the status; a ClearTaskMark with status 0 broadcasts that the tourist uid was
        // obtained.
        if (taskMark instanceof ChangeFollowAnchorTaskMark) {
            this.handleFollowResult(taskMark, (BaseLiveRecord) response);
        } else if (taskMark instanceof ClearTaskMark && taskMark.getTaskStatus() == 0) {
            this.app.sendEmptyMessage(R.id.MSG_LIVE_PUSH_TOURIST_UID_SUCCESS);
        }

    }

    private void handleFollowResult(TaskMark taskMark, BaseLiveRecord model) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        // Receivers find the record id under extra_live_id.
        bundle.putString("extra_live_id", model.getId());
        msg.setData(bundle);
        String tips = null;
        // Status 0 means success and 2 means failure. isChecked picks the toast text, so a checked
        // record reports a follow success or an unfollow failure, and an unchecked one an unfollow
        // success or a follow failure.
        if (taskMark.getTaskStatus() == 0) {
            msg.what = R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS;
            if (model.isChecked()) {
                tips = this.app.getResources().getString(R.string.live_detail_view_show_attentioned_success);
            } else {
                tips = this.app.getResources().getString(R.string.live_detail_view_unattentioned_success);
            }
        } else if (taskMark.getTaskStatus() == 2) {
            msg.what = R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL;
            if (model.isChecked()) {
                tips = this.app.getResources().getString(R.string.live_detail_view_unattentioned_fail);
            } else {
                tips = this.app.getResources().getString(R.string.live_detail_view_attentioned_fail);
            }
        }

        CustomToast.makeText(this.app, tips, Toast.LENGTH_SHORT).show();
        this.app.postMessage(msg);
    }
}
