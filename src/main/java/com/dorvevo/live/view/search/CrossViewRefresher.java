/*
 * Runnable that calls refreshLayout on its crossView field, which must be set before run.
 */
package com.dorvevo.live.view.search;

import com.dorvevo.live.view.CrossView;

class CrossViewRefresher implements Runnable {
	CrossView crossView;
	
	@Override
	public void run() {
		crossView.refreshLayout();
	}
	
}
