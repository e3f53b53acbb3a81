package com.dorvevo.live.ui.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevo.live.frame.FrameNavigator;

/**
 * Client of the MWebPage web views: links the page's script leaves to the client go to handleUrl,
 * a failed page is replaced by the bundled 404 page, and each finished page is reported to its
 * MWebPage.
 */
public class MWebViewClient extends WebViewClient {

	public static final String ERROR_PAGE_URL = "file:///android_asset/web/error/404.htm";

	protected Context context;
	private WebJsHandler jsHandler;

	public MWebViewClient(Context context) {
		this.context = context;
	}

	public void setJsHandler(WebJsHandler jsHandler) {
		this.jsHandler = jsHandler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (jsHandler != null && !jsHandler.shouldOverrideUrlLoading()) {
			return false;
		}
		return handleUrl(url);
	}

	/**
	 * Web and file pages load in the view; any other scheme is handed to the app that handles it.
	 *
	 * @return true when the view must not load the url itself
	 */
	protected boolean handleUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
			return false;
		}
		FrameNavigator.openUriExternal(context, uri);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (view instanceof MWebPage.MWebView) {
			((MWebPage.MWebView) view).setLoaded(false);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view instanceof MWebPage.MWebView) {
			((MWebPage.MWebView) view).setLoaded(true);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Only a failed page, not a failed resource of it, is reported here.
		view.loadUrl(ERROR_PAGE_URL);
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		// A page the server does not have is replaced the same way; a missing resource of a page
		// is not.
		if (request.isForMainFrame() && errorResponse.getStatusCode() == 404) {
			view.loadUrl(ERROR_PAGE_URL);
		}
	}
}
