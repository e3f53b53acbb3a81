package com.dorvevo.play.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dorvevo.play.mob.util.StorageHelper;
import com.dorvevo.play.ui.browser.LoadableView;
import com.dorvevo.play.ui.widget.CircleAnimsLoadingView;

import java.io.File;

public class MWebPage extends LoadableView
{
	/**
	 * Must be assigned before isEmpty or onTaskStateChanged run; only getUrl tolerates null.
	 */
	protected MWebPage$PlayWebView webView;

	public MWebPage(Context context)
	{
		super(context);

	}

	public MWebPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Builds cacheRoot/dataDir/web_cache, creating it and migrating from the data root if needed;
	 * returns null when there is no cache root.
	 */
	private String getWebCachePath()
	{
		String path = StorageHelper.getCacheRoot();
		if(path != null)
		{
			path += File.separator + appConfig.getDataDirName() + File.separator + "web_cache";
			File file  = new File(path);
			if(!file.exists()) 
				file.mkdirs();
			if(StorageHelper.needsMigration(path))
				StorageHelper.migrate(path, StorageHelper.getDataRoot() + File.separator + appConfig.getDataDirName());
		}
		return path;
	}

	@Override
	protected void onTaskStateChanged(int state)
	{
		taskMark.setTaskState(state);
		// Clears loaded so isEmpty reports true until the page loads again.
		this.webView.setLoaded(false);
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

	protected void setRefreshViewStyle(Button button)
	{

	}

	public MWebPage$PlayWebView getPlayWebView()
	{
		return webView;
	}
	
	public String getUrl()
	{
		// Empty string rather than null when no web view exists.
		return webView != null ?
				webView.getUrl() : "";
	}
}
