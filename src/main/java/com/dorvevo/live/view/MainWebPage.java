/*
 * Main page variant of the web container: it adds a phone or pad marker to the user agent, sends
 * request headers built from the application, and leaves back navigation to the loaded page,
 * reading its position from the pageIndex cookie and calling a page script to go back. destroy
 * also wipes every cookie.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevo.live.R;
import com.dorvevo.play.mob.util.StringUtil;

import java.util.Map;

public class MainWebPage extends WebViewPage {

	public MainWebPage(Context context) {
		super(context);
	}

	public MainWebPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainWebPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final String getAnchorName() {
		String anchorName = null;
		try {
			anchorName = StringUtil.decode(getCookieValue("anchorName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return anchorName;
	}

	private int getPageIndex() {
		int pageIndex = 0;
		try {
			// A missing cookie gives null and a non-number fails to parse; both land in the catch,
			// so the index falls back to 0 and canGoBack reports false.
			pageIndex = Integer.parseInt(getCookieValue("pageIndex"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageIndex;
	}

	@Override
	public WebViewClient createWebViewClient(WebViewPage wp) {
		return new MainWebViewClient(this, wp);
	}

	public void destroy() {
		super.destroyWebView();
		// 清空所有cookie
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected WebView createWebView() {
		WebView wv = super.createWebView();
		WebSettings settings = wv.getSettings();
		// The marker is appended to the stock agent after a space, giving HiLivePhone when the
		// is_mobile_phone resource is true and HiLivePad otherwise.
		String uaName = settings.getUserAgentString() + " "
				+ (getResources().getBoolean(R.bool.is_mobile_phone) ? "HiLivePhone" : "HiLivePad");
		settings.setUserAgentString(uaName);
		return wv;
	}

	@Override
	public boolean canGoBack() {
		return getPageIndex() > 0;
	}

	@Override
	protected Map getExtraHeaders() {
		return com.dorvevo.play.mob.service.RequestHeaders.build(app, null);
	}

	/**
	 * 模仿网页回退,由网页内部控制跳转
	 */
	@Override
	public void goBack() {
		runScript("window.onFallBackEvent()");
	}

}
