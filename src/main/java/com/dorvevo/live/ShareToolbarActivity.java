/*
 * Toolbar activity whose share menu item appears once share content has been set. Choosing the
 * item hands the stored content to the account module's share controller. The activity receives
 * each share outcome through the ShareListener callbacks and shows a toast for it.
 */
package com.dorvevo.live;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.account.ui.ShareListener;
import com.dorvevo.live.ui.view.custom.CustomToast;

public class ShareToolbarActivity extends ToolbarActivity implements ShareListener{

    /**
     * Stays false until setShareContent runs, so the share item is not inflated before there is
     * content to share.
     */
    private boolean shareEnabled = false;
    private String shareTitle;
    private String shareUrl;
    private String shareDesc;
    private Bitmap shareImage;

    public void setShareContent(String title, String url, Bitmap image, String desc){
        this.shareTitle = title;
        this.shareUrl = url;
        this.shareImage = image;
        this.shareDesc = desc;

        this.shareEnabled = true;
        // invalidateOptionsMenu makes the system rebuild the menu, running onCreateOptionsMenu
        // again with shareEnabled now true.
        invalidateOptionsMenu();;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareEnabled) {
            // The share menu is inflated before super adds its items, and only while shareEnabled
            // is set.
            getMenuInflater().inflate(R.menu.menu_live_detail_frame, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            ShareController controller = application.getAccountModule().getShareController();
            // Registers this activity before sharing so the outcome reaches the three callbacks
            // below.
            controller.setShareListener(ShareToolbarActivity.this);

            // The callers pass (title, description, image, url), so shareUrl holds the description
            // and shareDesc the link: the description is the WeChat and QQ text and follows
            // share_sina_content_head in the Weibo text, and the link goes last, as ShareView
            // takes them.
            controller.share(shareTitle, shareUrl, shareUrl, buildShareText(shareUrl), shareImage,shareDesc);
        }
        return super.onOptionsItemSelected(item);
    }

    private String buildShareText(String shareUrl){
        String text = getResources().getString(R.string.share_sina_content_head);
        // Plain concatenation: the head string is followed directly by the text, with no
        // separator.
        text += shareUrl;
        return text;
    }

    @Override
    public void onShareSuccess(ShareController.ShareTarget target) {
        CustomToast.makeText(application, R.string.share_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareCancel(ShareController.ShareTarget target) {
        CustomToast.makeText(application, R.string.share_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareFailed(ShareController.ShareTarget target, String info) {
        // On failure the toast shows the controller's info text instead of a fixed resource
        // string.
        CustomToast.makeText(application, info, Toast.LENGTH_SHORT).show();
    }

}
