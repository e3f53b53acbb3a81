package com.dorvevo.play.ui.web;

import android.content.Context;
import android.webkit.WebView;

import com.dorvevo.play.mob.data.DataSource;

/**
 * 增加数据服务功能的WebView
 */
public abstract class MWebView extends WebView implements DataSource
{
	/**
	 * Abstract: subclasses must supply the DataSource methods.
	 */
	public MWebView(Context context)
	{
		super(context);
	}
}
