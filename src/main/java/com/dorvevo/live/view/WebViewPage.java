/*
 * A FrameLayout that builds one WebView on first use and stacks a loading spinner and an error
 * view over it. loadUrl calls initWebView when needed, which calls createWebView, which attaches
 * the client from the overridable createWebViewClient; subclasses also override getExtraHeaders
 * and createWebView. onEvent code 100 reloads only while needsReload is set and the network is up,
 * and reload clears the flag. Cookie lookups read the cookies for the WebView's current URL, so
 * the WebView must already exist.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.play.mob.util.StorageUtil;
import com.dorvevo.play.mob.util.StringUtil;
import com.dorvevo.play.mob.util.device.DeviceIdUtil;
import com.dorvevo.play.ui.widget.CircleAnimsLoadingView;

import java.io.File;
import java.util.Map;

public class WebViewPage extends FrameLayout {

	protected String url;
	protected LiveApplication app;
	protected WebView webView;
	protected boolean needsReload = false;
	private View errorView;
	private CircleAnimsLoadingView loadingView;

	public WebViewPage(Context context) {
		super(context);
		initApp();
	}

	public WebViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initApp();
	}

	public WebViewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initApp();
	}

	private void initApp() {
		app = (LiveApplication) LiveApplication.getInstance();
	}

	/**
	 * Returns null when the storage root is null, creating nothing; otherwise the path is
	 * root/channel/web_cache, so root /sdcard/x and channel c1 give /sdcard/x/c1/web_cache.
	 */
	private String getWebCachePath() {
		String cachePath = StorageUtil.getRootPath();
		if (cachePath != null) {
			cachePath = cachePath + File.separator + app.getChannel() + File.separator + "web_cache";
			File file = new File(cachePath);
			if (!file.exists())
				file.mkdirs();
			// 将老目录转移到新目录
			if (StorageUtil.needsMove(cachePath))
				StorageUtil.moveDir(cachePath, StorageUtil.getOldRootPath() + File.separator + app.getChannel());
		}
		return cachePath;
	}

	public WebViewClient createWebViewClient(WebViewPage wp) {
		return new DefaultWebViewClient(this, wp);
	}

	public void onEvent(int eventCode) {
		switch (eventCode) {
		case 100:
			// 网络可用,且有错误需要刷新
			if (DeviceIdUtil.isNetworkAvailable(app) && needsReload)
				reload();
			break;
		}
	}

	protected void attachClient(WebView wv) {
		WebViewClient client = createWebViewClient(this);
		if (client != null)
			wv.setWebViewClient(client);
	}

	/**
	 * 在webview上载入一个指定的URL
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (webView == null)
			initWebView();
		// Extra headers are only sent on this path; reload below calls the WebView directly
		// without them.
		Map headers = getExtraHeaders();
		if (headers != null)
			webView.loadUrl(url, headers);
		else
			webView.loadUrl(url);
	}

	protected void runScript(String script) {
		if (!StringUtil.isEmpty(script)) {
			// Loading a javascript: URL runs the script in the current page; an empty script is
			// skipped and load failures are only printed.
			String cmd = "javascript:" + script;
			try {
				webView.loadUrl(cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建一个webview
	 */
	protected WebView createWebView() {
		WebView wv = new WebView(getContext());
		wv.setVerticalScrollBarEnabled(false);
		wv.setFocusableInTouchMode(true);
		wv.setFocusable(true);
		wv.requestFocusFromTouch();
		// The client is attached before the settings are applied, so an overriding createWebView
		// gets a WebView that already has it.
		attachClient(wv);
		WebSettings settings = wv.getSettings();
		// 不保存口令
		settings.setSavePassword(false);
		// 不保存FromData
		settings.setSaveFormData(false);
		// 支持Javascript
		settings.setJavaScriptEnabled(true);
		// 页面缩放
		settings.setSupportZoom(false);
		// 设置WebView的文字大小
		settings.setTextZoom(100);
		settings.setAppCachePath(getWebCachePath());
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024);
		settings.setAllowFileAccess(true);
		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		return wv;
	}

	// 获取cookie
	protected String getCookieValue(String key) {
		String value = null;
		String cookie = CookieManager.getInstance().getCookie(webView.getUrl());
		if (!StringUtil.isEmpty(cookie)) {
			// For a cookie string a=1; pageIndex=2 each piece is split at its first =, the name is
			// trimmed and the value kept as is, so key pageIndex gives 2; a piece without = gives
			// an empty value, the first match wins and no match returns null.
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf("=");
				String name = eq != -1 ? pair.substring(0, eq).trim() : pair.trim();
				if (name.equals(key)) {
					value = eq != -1 ? pair.substring(eq + 1) : "";
					break;
				}
			}
		}
		return value;
	}

	public boolean canGoBack() {
		return webView != null ? webView.canGoBack() : false;
	}

	protected Map getExtraHeaders() {
		return null;
	}

	public void goBack() {
		if (webView != null) {
			webView.goBack();
		}
	}

	public void destroyWebView() {
		if (webView != null)
			webView.destroy();
	}

	public void reload() {
		if (webView != null) {
			needsReload = false;
			// With no stored url the WebView reloads its current page, otherwise the stored url is
			// loaded again; either way the error view is removed.
			if (StringUtil.isEmpty(url))
				webView.reload();
			else
				webView.loadUrl(url);
			hideErrorView();
		}
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading() {
		// Removing and re-adding puts the spinner last among the children, so the FrameLayout
		// draws it above the WebView and never holds it twice.
		if (loadingView == null)
			loadingView = createLoadingView();
		else
			removeView(loadingView);
		LayoutParams p = generateDefaultLayoutParams();
		addView(loadingView, p);
		loadingView.restartAnimation();
	}

	/**
	 * 隐藏加载动画
	 */
	public void hideLoading() {
		if (loadingView != null)
			removeView(loadingView);
	}

	/**
	 * 显示404视图
	 */
	public void showErrorView() {
		if (errorView == null)
			errorView = createErrorView();
		else
			removeView(errorView);
		LayoutParams params = generateDefaultLayoutParams();
		addView(errorView, params);
	}

	/**
	 * 隐藏404视图
	 */
	public void hideErrorView() {
		if (errorView != null)
			removeView(errorView);
	}

	protected void initWebView() {
		// Removing every child also drops any visible spinner or error view, and a fresh error
		// view replaces the old one.
		removeAllViews();
		webView = createWebView();
		LayoutParams p = generateDefaultLayoutParams();
		addView(webView, p);
		errorView = createErrorView();
	}

	protected CircleAnimsLoadingView createLoadingView() {
		return new CircleAnimsLoadingView(getContext());
	}

	protected View createErrorView() {
		// Inflated without attaching, so it stays off screen until showErrorView adds it; its
		// reload button gets a listener bound to this page.
		View errorView = LayoutInflater.from(getContext()).inflate(R.layout.not_found_view, this, false);
		errorView.findViewById(R.id.reloadBtn).setOnClickListener(new ReloadClickListener(this));
		return errorView;
	}

}
