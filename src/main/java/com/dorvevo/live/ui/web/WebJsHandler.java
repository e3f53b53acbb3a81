package com.dorvevo.live.ui.web;

/**
 * The page's script side of a web view, as MWebViewClient consults it.
 */
public interface WebJsHandler {

	/**
	 * @return false while the page's script wants its links loaded in place, without the client
	 *         handling them.
	 */
	boolean shouldOverrideUrlLoading();
}
