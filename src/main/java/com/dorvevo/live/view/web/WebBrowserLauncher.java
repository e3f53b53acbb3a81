package com.dorvevo.live.view.web;

import android.content.Context;
import android.net.Uri;

import com.dorvevo.live.frame.FrameNavigator;

/**
 * Opens a web address in the phone's browser.
 */
public class WebBrowserLauncher {

    /**
     * @return false when no app on the phone opens the address
     */
    public static boolean openInBrowser(Context context, String url) {
        return FrameNavigator.openUriExternal(context, Uri.parse(url));
    }
}
