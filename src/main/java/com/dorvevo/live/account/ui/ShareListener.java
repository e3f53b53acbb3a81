/*
 * Callbacks reporting how a share to one ShareTarget ended: success, failure with a message, or
 * cancellation.
 */
package com.dorvevo.live.account.ui;

import com.dorvevo.live.account.ShareController;

public interface ShareListener {

    void onShareSuccess(ShareController.ShareTarget shareTarget);

    void onShareFailed(ShareController.ShareTarget shareTarget, String message);

    void onShareCancel(ShareController.ShareTarget shareTarget);
}
