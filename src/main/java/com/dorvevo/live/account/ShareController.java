/*
 * Front end for social sharing and third-party login. QQ and QQ Zone shares and QQ login go
 * through a QqAuthHelper, WeChat calls through a WeChatShare, and Weibo authorization and posting
 * through a SinaAuthFrame activity started by intent. QQ shares first write the bitmap to a local
 * file, then post the SDK call to a static Handler. The current ShareListener is kept here:
 * QqAuthHelper receives it with each share and SinaAuthFrame reads it back. shareToTargets opens a
 * ShareView for picking a target.
 */
package com.dorvevo.live.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.dorvevo.live.account.auth.QqAuthHelper;
import com.dorvevo.live.account.auth.SinaAuthFrame;
import com.dorvevo.live.account.auth.WeChatShare;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.account.ui.ShareView;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.util.ImageFileUtils;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShareController {
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that loads this
	 * class; the QQ share and login calls run there.
	 */
	private static Handler handler = new Handler();

	/**
	 * Targets offered for sharing, each with its icons, label and an enabled flag.
	 */
	public enum ShareTarget {
		SINA(R.drawable.sina_icon, R.drawable.sina_disable_icon, R.string.share_sina, true),

		QQ(R.drawable.qq_icon, R.drawable.qq_disable_icon, R.string.share_qq, true),

		WEIXIN(R.drawable.weixin_icon, R.drawable.weixin_disable_icon, R.string.share_weixin, true),

		WEIXIN_FRIEND(R.drawable.weixin_friend_icon, R.drawable.weixin_friend_icon, R.string.share_weixin_friend, true),

		QZONE(R.drawable.qzone_icon, R.drawable.qzone_icon, R.string.share_qzone, true);

		private int iconRes;
		private int disabledIconRes;
		private int labelRes;
		private boolean enabled;

		ShareTarget(int iconRes, int disableImg, int labelRes, boolean enabled) {
			this.iconRes = iconRes;
			this.disabledIconRes = disableImg;
			this.labelRes = labelRes;
			this.enabled = enabled;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getLabelRes() {
			return labelRes;
		}

		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Enum constants are shared process-wide, so setEnabled changes the flag for every user of
		 * that target.
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

	private AMApplication app;

	private AccountModule module;

	private QqAuthHelper qqAuth;

	/**
	 * Holds the WeChatShare instance. shareToWeChatSession, shareToWeChatTimeline, isWeChatInstalled and
	 * authorizeWeChat all go through it.
	 */
	private WeChatShare weChatShare;

	// 当前activity的回调
	private ShareListener shareListener;

	/**
	 * Both helpers are created once per controller and reused for every share and login.
	 */
	public ShareController(AMApplication application, AccountModule module) {
		this.app = application;
		this.module = module;
		this.qqAuth = new QqAuthHelper(application, module);
		this.weChatShare = new WeChatShare(application, module);
	}

	/**
	 * 保存当前activity的shareListener
	 * 
	 * @param shareListener
	 */
	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public ShareListener getShareListener() {
		return shareListener;
	}

	public WeChatShare getWeChatShare() {
		return weChatShare;
	}

	public void shareToWeChatSession(String title, String url, Bitmap icon, String content) {
		weChatShare.shareToSession(title, url, icon, content);
	}

	public void shareToWeChatTimeline(String title, String url, Bitmap icon, String content) {
		weChatShare.shareToTimeline(title, url, icon, content);
	}

	/**
	 * 是否安装了QQ
	 */
	public boolean isQqInstalled() {
		return qqAuth.isInstalled();
	}

	/**
	 * QQ分享
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            描述
	 * @param icon
	 *            分享图片
	 * @param targetUrl
	 *            点击后转到地址
	 */
	public void shareToQq(final String title, final String summary, Bitmap icon, final String targetUrl) {
		// The image file name is the summary's hashCode in decimal: "ab" gives 97*31+98 = 3105. So
		// summary must be non-null, the same summary reuses the same name, and negative hashes
		// give names starting with a minus sign.
		final String fielName = summary.hashCode() + "";
		final File file = saveShareImage(fielName, icon);
		if (file != null) {
			// When saving failed, only saveShareImage's toast reports it. shareListener is read
			// when the Runnable runs, so a listener set in between is the one used.
			handler.post(new Runnable() {
				@Override
				public void run() {
					qqAuth.shareToQq(title, summary, file + File.separator + fielName, targetUrl, shareListener);
				}
			});
		}
	}

	/**
	 * QQ空间分享
	 * 
	 * @param title
	 *            分享标题
	 * @param summary
	 *            描述
	 * @param icon
	 *            分享图片
	 * @param targetUrl
	 *            点击后转到地址
	 */
	public void shareToQzone(final String title, final String summary, Bitmap icon, final String targetUrl) {
		// Same file naming and save-then-post order as shareToQq, but the path goes to
		// QqAuthHelper.shareToQzone.
		final String fielName = summary.hashCode() + "";
		final File file = saveShareImage(fielName, icon);
		if (file != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					qqAuth.shareToQzone(title, summary, file + File.separator + fielName, targetUrl, shareListener);
				}
			});
		}
	}

	// 返回保存图片的目录
	private File saveShareImage(String fileName, Bitmap iconBtp) {
		// Directory keyed by channel id, and null when it can't be obtained. A failed bitmap write
		// also returns null, so the share does not go ahead.
		File file = StorageUtils.getOrCreateDir(app.getChannelId(), fileName);
		if (file == null) {
			CustomToast.makeText(app, app.getString(R.string.image_path_no_exist), Toast.LENGTH_SHORT).show();
			file = null;
		} else {
			try {
				ImageFileUtils.saveBitmap(iconBtp, file, fileName);
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
		}
		return file;
	}

	public void loginQq() {
		// Posted like the share calls, so the QQ login runs on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				qqAuth.login();
			}
		});
	}

	public void logoutQq() {
		qqAuth.logout();
	}

	public boolean isWeChatInstalled() {
		return weChatShare.isWeChatInstalled() ? true : false;
	}

	public void authorizeWeChat() {
		weChatShare.authorize();
	}

	public void startWeiboAuth() {
		Intent intent = new Intent(app, SinaAuthFrame.class);
		// Authorize without posting anything.
		intent.putExtra(SinaAuthFrame.SINA_AUTH_TYPE, SinaAuthFrame.SINA_AUTH_ONLY);
		// Android requires this flag when the starting Context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	public void startWeiboShare(String postText, Bitmap bitmap) {
		Intent intent = new Intent(app, SinaAuthFrame.class);
		intent.putExtra(SinaAuthFrame.SINA_AUTH_TYPE, SinaAuthFrame.SINA_AUTH_SHARE_IMAGE);
		intent.putExtra(SinaAuthFrame.SINA_SHARE_TEXT, postText);
		// The bitmap travels as JPEG bytes at quality 100 under SINA_SHARE_BITMAP, and
		// SinaAuthFrame decodes it back; bitmap must be non-null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		intent.putExtra(SinaAuthFrame.SINA_SHARE_BITMAP, bytes);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	/**
	 * Shows the share panel with its default targets by passing no target list.
	 */
	public void share(String shareTitle, String shareMsg, String shareImg, String detailUrl, Bitmap bitmap, String key) {
		shareToTargets(shareTitle, shareMsg, shareImg, detailUrl, bitmap, key, null);
	}

	public void shareToTargets(String shareTitle, String shareMsg, String shareImg, String detailUrl, Bitmap bitmap, String key, ShareTarget[] shareTargets) {
		// Without an app context nothing is shown; a null or empty target array leaves ShareView's
		// own platform list in place.
		if (app.getAppContext() != null) {
			ShareView shareView = new ShareView(app.getAppContext(), module);
			shareView.setShareData(shareTitle, shareMsg, shareImg, detailUrl, bitmap, key);
			if (shareTargets != null && shareTargets.length > 0) {
				shareView.setPlatforms(shareTargets);
			}
			shareView.show();
		}
	}
}
