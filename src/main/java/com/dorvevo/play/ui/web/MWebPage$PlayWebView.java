package com.dorvevo.play.ui.web;

import com.dorvevo.play.mob.data.task.TaskMark;
import com.dorvevo.play.mob.service.ServiceException;

public class MWebPage$PlayWebView extends MWebView
{
	private boolean loaded;
	private boolean scrolledToTop;

	/**
	 * MWebPage.isEmpty reports the inverse of this flag.
	 */
	public boolean isLoaded()
	{
		return loaded;
	}

	@Override
	public void onEvent(TaskMark mark, ServiceException exception, Object obj)
	{

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// True only at a vertical offset of exactly 0.
		scrolledToTop = t == 0;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	protected MWebPage$PlayWebView()
	{
		super(null);
	}
}
