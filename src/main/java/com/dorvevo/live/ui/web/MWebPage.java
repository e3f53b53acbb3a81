package com.dorvevo.live.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.ui.browser.LoadableView;
import com.dorvevo.live.ui.widget.CircleAnimsLoadingView;

public class MWebPage<A extends AMApplication> extends LoadableView<A>
{
	/**
	 * Must be assigned before isEmpty or loadData run; only getUrl tolerates null.
	 */
	protected MWebView webView;

	private String url;

	public MWebPage(Context context)
	{
		super(context);

	}

	public MWebPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Shows the page at url. The page keeps its own mark, DOING from each load until
	 * MWebViewClient reports the page finished.
	 */
	public void loadPage(String url)
	{
		this.url = url;
		bindTaskMark(taskMark != null ? taskMark : new TaskMark() {});
	}

	@Override
	protected View createContentView()
	{
		webView = new MWebView(getContext());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setupWebView(webView);
		return webView;
	}

	/**
	 * Sets the clients of the new web view; subclasses put their own MWebViewClient here.
	 */
	protected void setupWebView(MWebView webView)
	{
		webView.setWebViewClient(new MWebViewClient(getContext()));
	}

	@Override
	protected void loadData(int state)
	{
		taskMark.setTaskType(state);
		taskMark.setTaskStatus(1);
		// Clears loaded so isEmpty reports true until the page loads again.
		this.webView.setLoaded(false);
		this.webView.loadUrl(url);
	}

	@Override
	public boolean isEmpty()
	{
		return !this.webView.isLoaded();
	}

	protected View getLoadingView()
	{
		return new CircleAnimsLoadingView(getContext());
	}

	@Override
	protected View createLoadingView(Context context)
	{
		return getLoadingView();
	}

	public boolean canNavigateBack()
	{
		return webView != null && webView.canGoBack();
	}

	public void navigateBack()
	{
		if (webView != null)
			webView.goBack();
	}

	public void release()
	{
		if (webView != null)
		{
			webView.stopLoading();
			webView.destroy();
		}
	}

	public String getUrl()
	{
		// Empty string rather than null when no web view exists.
		return webView != null ?
				webView.getUrl() : "";
	}

	public class MWebView extends WebView
	{
		private boolean loaded;
		private boolean scrolledToTop;

		public MWebView(Context context)
		{
			super(context);
		}

		/**
		 * MWebPage.isEmpty reports the inverse of this flag.
		 */
		public boolean isLoaded()
		{
			return loaded;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			super.onScrollChanged(l, t, oldl, oldt);
			// True only at a vertical offset of exactly 0.
			scrolledToTop = t == 0;
		}

		/**
		 * MWebViewClient sets this when a page has finished; the page then takes the place of the
		 * loading view.
		 */
		public void setLoaded(boolean loaded)
		{
			this.loaded = loaded;
			if (loaded && taskMark != null)
			{
				taskMark.setTaskStatus(0);
				onDataLoaded(taskMark, null, null);
			}
		}
	}
}
