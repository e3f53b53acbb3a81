/*
 * Builds and posts status-bar notifications through the system NotificationManager. These cover
 * the client update download (progress, done, failed), downloads of other apps, followed anchors
 * coming online, and push messages. Each method starts a NotificationCompat builder and then swaps
 * in custom RemoteViews. It attaches PendingIntents that broadcast actions limited to this
 * package, or that open the installer. downloadProgressView is the only shared state: it keeps one
 * client-download notification alive until cancelClientDownloading clears it. Notification ids are
 * fixed resource ids, resource ids offset by an anchor id, or hash codes of item and message ids,
 * and the cancel methods depend on the same formulas.
 */
package com.dorvevo.live.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.push.model.AnchorStatus;
import com.dorvevo.live.push.model.PublicPushMsgData;
import com.dorvevo.live.view.DownloadNotification;
import com.dorvevo.statistics.StatApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationHelper {
	protected NotificationManager notificationManager;
	private LiveApplication app;
	/**
	 * Non-null while a client update progress notification is shown; showClientDownloading only
	 * creates a new one when this is null.
	 */
	private DownloadNotification downloadProgressView;

	public NotificationHelper(LiveApplication app) {
		this.app = app;
		notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示客户端升级的下载情况
	 */
	public void showClientDownloading(ClientUpdateDownloadItem updateItem) {
		// Removes any earlier completion notice before the progress notification appears.
		cancelNotification(R.id.notify_client_update_info);
		// Repeated calls while a download is shown leave the existing notification in place; a new
		// one is only built after cancelClientDownloading resets the field.
		if (downloadProgressView == null) {
			String path = updateItem.getName();
			Notification downloadProgress = new NotificationCompat.Builder(
					app).setSmallIcon(R.drawable.notify_small_icon).setWhen(System.currentTimeMillis()).setAutoCancel(true).build();
			downloadProgressView = new DownloadNotification(downloadProgress, updateItem.getSavePath(),
					updateItem.getSize(), notificationManager, R.id.notify_client_downloading, app, path);
			notificationManager.notify(R.id.notify_client_downloading, downloadProgress);
		}
	}

	/**
	 * 下载完成后的提示
	 */
	public void showClientUpdateComplete(ClientUpdateDownloadItem updateItem) {
		// Cancels and clears the progress notification first, so a later download starts with a
		// fresh one.
		cancelClientDownloading();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
		builder.setSmallIcon(R.drawable.notify_download_complete);
		builder.setTicker(app.getResources().getString(R.string.notify_client_new_version_text));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notification_client_update);
		contentView.setTextViewText(R.id.notifyTitle,
				app.getResources().getString(R.string.notify_client_live_update_title));
		contentView.setTextViewText(R.id.notifyContent,
				app.getResources().getString(R.string.notify_client_live_update_content));
		// 安装到系统
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// The installer is handed a file URI of the saved package, typed with the Android package
		// MIME type.
		Uri fileUri = Uri.parse("file://" + updateItem.getSavePath());
		installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		// The request code comes from elapsedRealtime, so it usually differs between calls; with
		// FLAG_UPDATE_CURRENT, a repeated code on an equal intent would instead overwrite the
		// extras of the earlier PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(app,
				(int) SystemClock.elapsedRealtime(), installIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(R.id.notify_client_update_info, notification);
	}

	/**
	 * 下载失败的提示
	 */
	public void showClientUpdateFailed() {
		cancelClientDownloading();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
		builder.setSmallIcon(R.drawable.notify_download_fail);
		builder.setTicker(app.getResources().getString(R.string.notify_client_update_download_stop_text));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		RemoteViews contentView = new RemoteViews(app.getPackageName(), R.layout.notification_normal);
		contentView.setTextViewText(R.id.notifyTime,
				DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
		contentView.setTextViewText(R.id.notifyTitle, app.getResources().getString(R.string.app_name));
		contentView.setTextViewText(R.id.notifyContent,
				app.getResources().getString(R.string.notify_client_update_download_stop_text));

		Intent openIntent = new Intent("com.dorvevo.live.NOTIFY_ACTION_LIVE_CLIENT_UPDATE_FAIL");
		// Limits the broadcast to receivers inside this app.
		openIntent.setPackage(this.app.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app, (int) SystemClock.elapsedRealtime(),
				openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// Posted under its own id rather than notify_client_update_info, so the cancel at the
		// start of showClientDownloading does not remove it.
		notificationManager.notify(R.id.notify_client_update_failed, notification);
	}

	/**
	 * 显示应用正在下载
	 * 
	 * @param item
	 *            下载的数据
	 */
	public void showAppDownloading(PlatformDownloadInfo item) {
		Context context = app;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notify_small_icon);
		builder.setTicker(this.app.getResources().getString(R.string.notify_app_downloading));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOngoing(true);
		Notification notification = builder.build();
		long totalBytes = item.getFileSize();
		// Guards the division below: a file size of 0 is treated as 1 byte.
		if (totalBytes == 0) {
			totalBytes = 1L;
		}
		// The multiply is done in long before dividing, so small ratios are not truncated to 0;
		// for example, 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, shown as
		// "25%".
		int progressInt = (int) (100L * item.getBytesDL() / totalBytes);
		String process = progressInt + "%";
		RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
				R.layout.notification_app_downloading_progress);
		contentView.setTextViewText(R.id.app_notification_title,
				this.app.getResources().getString(R.string.toast_begin_download, item.getName()));
		contentView.setProgressBar(R.id.app_notification_progress, 100, progressInt, false);
		contentView.setTextViewText(R.id.progress_text, process);
		// If the icon bitmap cannot be loaded, the layout's own image is left in place.
		Bitmap bitmap = this.app.getImageLoader().loadBitmap(this.app,
				item.getMediaWrapper().getPreferred("media_download_icon"));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.app_notification_icon, bitmap);
		}
		// 取消下载
		Intent cancelintent = new Intent("com.dorvevo.live.APP_DOWNLOAD_CANCEL");
		cancelintent.setPackage(this.app.getPackageName());
		// Status 4 is set on the caller's object before it is attached, so the cancel broadcast
		// carries the item with that status.
		item.setStatus(4);
		cancelintent.putExtra("download_cancel_item", item);
		PendingIntent cancelPending = PendingIntent.getBroadcast(this.app,
				(int) SystemClock.elapsedRealtime(), cancelintent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.download_cancel, cancelPending);
		notification.contentView = contentView;
		// Progress, failure and success use prefixes "10", "11" and "12" before the item id,
		// giving each item three separate notification ids; for id 7, progress uses
		// "107".hashCode(). Each new progress call replaces the previous one.
		notificationManager.notify(("10" + item.getId()).hashCode(), notification);
	}

	/**
	 * 显示应用下载成功
	 * 
	 * @param item
	 *            下载的数据
	 */
	public void showAppDownloadSuccess(PlatformDownloadInfo item) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.app);
		builder.setSmallIcon(R.drawable.notify_download_complete);
		builder.setTicker(this.app.getResources().getString(R.string.notify_app_download_success));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
				R.layout.notification_app_download_status);
		contentView.setTextViewText(R.id.app_notification_title, item.getName());
		contentView.setTextViewText(R.id.app_notification_content,
				this.app.getResources().getString(R.string.notify_app_download_success));
		contentView.setTextViewText(R.id.download_retry,
				this.app.getResources().getString(R.string.notify_app_download_install));
		Bitmap bitmap = this.app.getImageLoader().loadBitmap(app,
				item.getMediaWrapper().getPreferred("media_download_icon"));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.app_notification_icon, bitmap);
		}
		// 安装
		Intent installintent = new Intent("com.dorvevo.live.APP_DOWNLOAD_SUCCESS_INSTALL");
		installintent.setPackage(this.app.getPackageName());
		installintent.putExtra("download_success_item", item);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app,
				(int) SystemClock.elapsedRealtime(), installintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The shared button, labelled as install here and as retry on failure, fires the install
		// broadcast.
		contentView.setOnClickPendingIntent(R.id.download_retry, pendingIntent);
		notification.contentView = contentView;
		notificationManager.notify(("12" + item.getId()).hashCode(), notification);
	}

	/**
	 * 显示应用下载失败
	 * 
	 * @param item
	 *            下载的数据
	 */
	public void showAppDownloadFailed(PlatformDownloadInfo item) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.app);
		builder.setSmallIcon(R.drawable.notify_download_fail);
		builder.setTicker(this.app.getResources().getString(R.string.notify_app_download_fail));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
				R.layout.notification_app_download_status);
		contentView.setTextViewText(R.id.app_notification_title, item.getName());
		contentView.setTextViewText(R.id.app_notification_content,
				this.app.getResources().getString(R.string.notify_app_download_fail));
		contentView.setTextViewText(R.id.download_retry,
				this.app.getResources().getString(R.string.notify_app_download_retry));
		Bitmap bitmap = this.app.getImageLoader().loadBitmap(this.app,
				item.getMediaWrapper().getPreferred("media_download_icon"));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.app_notification_icon, bitmap);
		}
		// 重试
		Intent retryintent = new Intent("com.dorvevo.live.APP_DOWNLOAD_RETRY");
		retryintent.setPackage(this.app.getPackageName());
		retryintent.putExtra("download_fail_item", item);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app,
				(int) SystemClock.elapsedRealtime(), retryintent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.download_retry, pendingIntent);
		notification.contentView = contentView;
		// The "11" prefix keeps this failure notice apart from the item's progress notification,
		// which this method does not cancel.
		notificationManager.notify(("11" + item.getId()).hashCode(), notification);
	}

	/**
	 * 显示单个关注主播上线提醒
	 * 
	 * @param anchor
	 *            主播的对象
	 */

	public void showAnchorOnline(AnchorStatus anchor) {
		// Each anchor gets its own id as a resource id offset by the numeric anchor id;
		// cancelNotificationByKey uses the same formula. A non-numeric anchor id makes parseInt
		// throw NumberFormatException.
		int notifyId = R.id.notify_anchor_attention + Integer.parseInt(anchor.getAnchorId());
		Context context = app;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notify_small_icon);
		builder.setTicker(this.app.getResources().getString(R.string.notify_attention_anchor_title));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
				R.layout.notify_single_anchor_online);
		contentView.setTextViewText(R.id.notifyTime,
				DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
		contentView
				.setTextViewText(R.id.notifyTitle, this.app.getResources().getString(R.string.notify_attention_anchor_title));
		Bitmap bitmap = this.app.getImageLoader().loadBitmap(this.app,
				anchor.getMediaWrapperInfo().getPreferred("media_icon"));
		if (bitmap != null) {
			contentView.setImageViewBitmap(R.id.notification_icon, AccessChecker.toCircleBitmap(bitmap));
		} else {
			// When no avatar loads, a sex value of 1 picks the next male default icon; any other
			// value picks a female one.
			int defaultIcon = anchor.getSex() == 1 ? AccessChecker.nextMaleNotifyIcon()
					: AccessChecker.nextFemaleNotifyIcon();
			contentView.setImageViewResource(R.id.notification_icon, defaultIcon);
		}
		String[] templets = this.app.getResources().getStringArray(R.array.notify_anchor_online_content);
		// Rotates through the content templates across calls, with the position kept in
		// preferences; with 3 templates, a stored 2 becomes 3, which wraps to 0, and a stored 0
		// becomes 1.
		int index = this.app.getPreferenceStore().getNotifyMark();
		int length = templets.length;
		if (++index >= length) {
			index = 0;
		}
		this.app.getPreferenceStore().setNotifyMark(index);
		String templet = templets[index];
		contentView.setTextViewText(R.id.notifyContent, templet);
		Intent openIntent = new Intent("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH_SINGLE_ANCHOR_ONLINE");
		// Carries the anchor id so the receiver can tell which anchor was tapped.
		openIntent.putExtra("extra_live_id", anchor.getAnchorId());
		openIntent.setPackage(this.app.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app,
				(int) SystemClock.elapsedRealtime(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notifyId, notification);
		AnalyticManager.trackEvent(app, "8010", "通知栏：出现（关注）");
	}

	/**
	 * 显示多个关注主播上线提醒
	 * 
	 * @param anchors
	 *            上线的主播列表
	 */
	public void showAnchorsOnline(List<AnchorStatus> anchors) {
		int size = anchors.size();
		Context context = app;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notify_small_icon);
		builder.setTicker(this.app.getResources().getString(R.string.notify_attention_anchor_title));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
				R.layout.notify_anchor_online_more);
		contentView.setTextViewText(R.id.notify_time,
				DateUtils.formatDateTime(app, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
		contentView
				.setTextViewText(R.id.notify_title, this.app.getResources().getString(R.string.notify_attention_anchor_title));
		// The content text is built here; for more than three anchors it gets the "more" prefix,
		// and the count is formatted into the content string.
		StringBuffer sb = new StringBuffer();
		String morestr = this.app.getResources().getString(R.string.notify_more_text);
		String content = this.app.getResources().getString(R.string.notify_attention_anchor_more_content, size);
		// Sizes 1 and 2 hide the unused icon slots; the default branch shows the first three
		// anchors.
		switch (size) {
			case 1:
				AnchorStatus anchor1 = anchors.get(0);
				bindAnchorIcon(contentView, anchor1, R.id.anchor_icon_1, true);
				bindAnchorIcon(contentView, null, R.id.anchor_icon_2, false);
				bindAnchorIcon(contentView, null, R.id.anchor_icon_3, false);
				sb.append(content);
				break;
			case 2:
				AnchorStatus anchor1_size2 = anchors.get(0);
				AnchorStatus anchor2_size2 = anchors.get(1);
				bindAnchorIcon(contentView, anchor1_size2, R.id.anchor_icon_1, true);
				bindAnchorIcon(contentView, anchor2_size2, R.id.anchor_icon_2, true);
				bindAnchorIcon(contentView, null, R.id.anchor_icon_3, false);
				sb.append(content);
				break;
			case 3:
				AnchorStatus anchor1_size3 = anchors.get(0);
				AnchorStatus anchor2_size3 = anchors.get(1);
				AnchorStatus anchor3_size3 = anchors.get(2);
				sb.append(content);
				bindAnchorIcon(contentView, anchor1_size3, R.id.anchor_icon_1, true);
				bindAnchorIcon(contentView, anchor2_size3, R.id.anchor_icon_2, true);
				bindAnchorIcon(contentView, anchor3_size3, R.id.anchor_icon_3, true);
				break;
			default:
				AnchorStatus anchor1_sizemore = anchors.get(0);
				AnchorStatus anchor2_sizemore = anchors.get(1);
				AnchorStatus anchor3_sizemore = anchors.get(2);
				sb.append(morestr);
				sb.append(content);
				bindAnchorIcon(contentView, anchor1_sizemore, R.id.anchor_icon_1, true);
				bindAnchorIcon(contentView, anchor2_sizemore, R.id.anchor_icon_2, true);
				bindAnchorIcon(contentView, anchor3_sizemore, R.id.anchor_icon_3, true);
				break;
		}
		contentView.setTextViewText(R.id.notify_content, sb);
		Intent openIntent = new Intent("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH_MORE_ANCHOR_ONLINE");
		openIntent.setPackage(this.app.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app,
				(int) SystemClock.elapsedRealtime(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The builder is built only after the views are ready; contentView and contentIntent are
		// then set directly on the Notification.
		Notification notification = builder.build();
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// A single fixed id, so each call replaces the previous group notification;
		// cancelAnchorOnlineNotification removes it.
		notificationManager.notify(R.id.notify_more_anchor_on_line, notification);
		AnalyticManager.trackEvent(app, "8010", "通知栏：出现（关注）");
	}

	/**
	 * 设置预览时主播的头像
	 */
	private void bindAnchorIcon(RemoteViews contentView, AnchorStatus anchorStatus, int iconId,
			boolean visibility) {
		// Visibility is set first; a null anchor only hides the slot and skips the image loading.
		contentView.setViewVisibility(iconId, visibility ? View.VISIBLE : View.GONE);
		if (anchorStatus != null) {
			Bitmap bitmap = this.app.getImageLoader().loadBitmap(this.app,
					anchorStatus.getMediaWrapperInfo().getPreferred("media_icon"));
			if (bitmap != null) {
				contentView.setImageViewBitmap(iconId, AccessChecker.toCircleBitmap(bitmap));
			} else {
				int defaultIcon = anchorStatus.getSex() == 1 ? AccessChecker.nextMaleNotifyIcon()
						: AccessChecker.nextFemaleNotifyIcon();
				contentView.setImageViewResource(iconId, defaultIcon);
			}
		}
	}

	/**
	 * 显示推送
	 */
	public void showPush(PublicPushMsgData item, RoomInfo anchor) {
		if (item != null) {
			// Messages with the same msgId share a notification id, so a repeated push replaces
			// the earlier one.
			int notificationId = item.getMsgId().hashCode();
			Intent intent = new Intent("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH");
			intent.setPackage(this.app.getPackageName());
			intent.putExtra("push_activity_notify_item", item);
			if (anchor != null) {
				// The anchor goes inside a Bundle under key_anchor, which is nested as a single
				// extra.
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_anchor", anchor);
				intent.putExtra("push_anchor_notify_item", bundle);
			}
			PendingIntent pendingIntent = PendingIntent.getBroadcast(app,
					(int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			String datetimestr = DateUtils.formatDateTime(app, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME);
			RemoteViews contentView = new RemoteViews(this.app.getPackageName(),
					R.layout.notify_push_normal);
			contentView.setTextViewText(R.id.notifyTime, datetimestr);
			contentView.setTextViewText(R.id.notifyTitle, item.getTitle());
			contentView.setTextViewText(R.id.notifyContent, item.getSubTitle());
			String iconuurl = item.getIconUrl();
			Bitmap bitmap = null;
			// The icon URL is read as a local file path; when it is empty, the default icon is
			// used and the small badge is hidden.
			if (StringUtils.isEmpty(iconuurl)) {
				contentView.setImageViewResource(R.id.notification_icon, R.drawable.notify_icon);
				contentView.setViewVisibility(R.id.notify_small_icon, View.GONE);
			} else {
				File file = new File(iconuurl);
				// If the file does not exist, the small view keeps its layout defaults and bitmap
				// stays null, so the big view hides the badge.
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(iconuurl);
					contentView.setImageViewBitmap(R.id.notification_icon, AccessChecker.toCircleBitmap(bitmap));
					contentView.setViewVisibility(R.id.notify_small_icon, View.VISIBLE);
				}
			}
			// Priority 2 is NotificationCompat's maximum priority.
			Notification notification = new NotificationCompat.Builder(app).setAutoCancel(true).setContentIntent(pendingIntent)
					.setPriority(2).setSmallIcon(R.drawable.notify_small_icon).build();
			notification.contentView = contentView;
			// The expanded view is only attached on API 16 and later, where
			// Notification.bigContentView exists.
			if (Build.VERSION.SDK_INT > 15) {
				RemoteViews bigcontentView = new RemoteViews(this.app.getPackageName(),
						R.layout.notify_big_picture_push);
				bigcontentView.setTextViewText(R.id.notifyTime, datetimestr);
				bigcontentView.setTextViewText(R.id.notifyTitle, item.getTitle());
				bigcontentView.setTextViewText(R.id.notifyContent, item.getSubTitle());
				if (bitmap != null) {
					bigcontentView.setImageViewBitmap(R.id.notification_icon, AccessChecker.toCircleBitmap(bitmap));
					bigcontentView.setViewVisibility(R.id.notify_small_icon, View.VISIBLE);
				} else {
					bigcontentView.setViewVisibility(R.id.notify_small_icon, View.GONE);
				}
				String bigimgurl = item.getBigImageUrl();
				// An empty big-image path hides the picture; a missing file leaves the layout's
				// default visibility.
				if (StringUtils.isEmpty(bigimgurl)) {
					bigcontentView.setViewVisibility(R.id.notify_push_img, View.GONE);
				} else {
					File file = new File(bigimgurl);
					if (file.exists()) {
						Bitmap bigbitmap = BitmapFactory.decodeFile(bigimgurl);
						bigcontentView.setViewVisibility(R.id.notify_push_img, View.VISIBLE);
						bigcontentView.setImageViewBitmap(R.id.notify_push_img, bigbitmap);
					}
				}
				// Tapping the big picture fires the same broadcast as tapping the notification.
				bigcontentView.setOnClickPendingIntent(R.id.notify_push_img, pendingIntent);
				notification.bigContentView = bigcontentView;
			}
			notificationManager.notify(notificationId, notification);
			AnalyticManager.trackEvent(app, "8004", "通知栏：显示推送");
			// Records the display both in analytics and in the statistics API, keyed by the
			// message id.
			StatApi.recordEvent(app, 130001, item.getMsgId());
		}
	}

	/**
	 * 收起状态栏
	 */
	public void collapseStatusBar() {
		try {
			// The status bar service is reached by reflection; API 16 and below expose collapse,
			// later versions collapsePanels. Any failure is caught and printed, so the bar simply
			// stays open.
			Object statusbarService = app.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusbarService.getClass().getMethod("collapse");
			} else {
				collapse = statusbarService.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusbarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取消通知
	 */
	public void cancelNotification(int notificationId) {
		this.notificationManager.cancel(notificationId);
	}

	/**
	 * 取消通知
	 * 
	 * @param anchorKey
	 *            主播的id
	 */
	public void cancelNotificationByKey(String anchorKey) {
		// Must match the id formula in showAnchorOnline, or the notification will not be found.
		int notifyId = R.id.notify_anchor_attention + Integer.parseInt(anchorKey);
		cancelNotification(notifyId);
	}

	/**
	 * 取消通知
	 */
	public void cancelAnchorOnlineNotification() {
		cancelNotification(R.id.notify_more_anchor_on_line);
	}

	/**
	 * 取消下载通知
	 */
	public void cancelClientDownloading() {
		if (downloadProgressView != null) {
			// Cancels through the DownloadNotification object and then drops it, so the next
			// showClientDownloading builds a new one.
			downloadProgressView.cancelNotification(R.id.notify_client_downloading);
			downloadProgressView = null;
		}
	}

	/**
	 * 取消通知
	 * 
	 * @param notificationId
	 *            通知的Id
	 */
	public void cancelNotificationById(int notificationId) {
		cancelNotification(notificationId);
	}
}
