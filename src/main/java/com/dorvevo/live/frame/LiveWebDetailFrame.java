/*
 * Shows a live room's web page with a bottom bar that opens or downloads the app described by the
 * room's anchor PlatformDownloadInfo. The intent must carry a "web_url" string and a serialized
 * RoomInfo under "extra_live_detail"; if either is missing, the activity shows an error toast and
 * finishes. The bar is shown only while the room is live. Its texts and button background follow
 * the installed flag and the download status, set first by a direct check and then by install,
 * uninstall and download messages. The menu offers follow, report and open-in-browser, and follow
 * results arriving as messages re-enable the follow item.
 */
package com.dorvevo.live.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.download.DownloadController;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.web.WebViewPage;

public class LiveWebDetailFrame extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private WebViewPage webPage;
    private String url;
    private View bottomLayout;
    private TextView actionButton;
    private TextView platName;
    private TextView infoText;

    /**
     * Decides what a tap on the bottom bar does: true opens the app, false starts or offers a
     * download. refreshDownloadState and the install and uninstall messages set it.
     */
    private boolean installed;
    /**
     * Assigned only in the live branch of refreshDownloadState; when the room is not live, the bar
     * that uses it is hidden.
     */
    private DownloadController downloadManager;

    private CommonDraweeView appIcon;

    /**
     * The room's anchor, read in onCreate on the success path; every package, id and download
     * comparison in this class is made against it.
     */
    private PlatformDownloadInfo platItem;

    private RoomInfo liveDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web_detail_frame);
        Intent intent = getIntent();
        url = intent.getStringExtra("web_url");
        liveDetail = (RoomInfo) intent.getSerializableExtra("extra_live_detail");

        // A missing detail or an empty room name falls back to the idol_studio string for the
        // title.
        String title = liveDetail != null ? liveDetail.getRoomName() : null;
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.idol_studio);
        }
        setupToolbar(title);
        webPage = (WebViewPage) findViewById(R.id.liveWebPage);
        actionButton = (TextView) findViewById(R.id.plat_operation);
        appIcon = (CommonDraweeView) findViewById(R.id.btm_app_icon);
        platName = (TextView) findViewById(R.id.plat_name);
        infoText = (TextView) findViewById(R.id.text_info);
        bottomLayout = findViewById(R.id.bottom_plat_layout);
        // The views are looked up before this check, so on the error path they exist but no page
        // is loaded, platItem stays null and no click listener is attached.
        if (StringUtils.isEmpty(url) || liveDetail == null) {
            showErrorAndFinish();
        } else {
            webPage.loadUrl(url);
            platItem = liveDetail.getAnchor();
            bottomLayout.setOnClickListener(this);
            refreshDownloadState();
        }
    }

    private void refreshDownloadState() {
        // Rooms that are not live hide the whole bar.
        if (!liveDetail.isLive()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // The installed state comes from a package check on the platform's package name.
            installed = AccessChecker.isPackageInstalled(application, platItem.getPlatPackageName());
            downloadManager = application.getDownloadManager();
            if (installed) {
                actionButton.setText(getString(R.string.download_open_text));
                infoText.setText(getString(R.string.open_text_info));
                actionButton.setBackgroundResource(R.drawable.down_btn_bg);
            } else {
                // For an app that is not installed, the cached download tasks keyed by platform id
                // show whether a download exists. Only download status 2 gets the downing
                // background; a missing task or any other status gets the normal one.
                PlatformDownloadInfo downloadPlat = application.getDataCache()
                        .getDownloadTasks().get(platItem.getId());
                if (downloadPlat != null) {
                    if (downloadManager.getStatus(downloadPlat.getDownloadId()) == 2) {
                        actionButton.setBackgroundResource(R.drawable.downing_btn_bg);
                    } else {
                        actionButton.setBackgroundResource(R.drawable.down_btn_bg);
                    }
                } else {
                    actionButton.setBackgroundResource(R.drawable.down_btn_bg);
                }
                infoText.setText(getString(R.string.download_text_info));
                actionButton.setText(getString(R.string.download_text));

            }
            // Icon and name are set in both branches, and the icon uses the "media_download_icon"
            // media of the platform item.
            appIcon.setImageSource(platItem.getMediaWrapper(), "media_download_icon");
            platName.setText(platItem.getName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webPage != null) {
            webPage.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webPage != null) {
            webPage.onResume();
        }
    }

    private void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.dark_toolbar_text_color));
            toolbar.setNavigationIcon(R.drawable.navigation_back);
            // The toolbar back icon uses goBack, the same exit the back key takes once the web
            // history is empty.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is always inflated; onPrepareOptionsMenu then chooses the follow item's title.
        getMenuInflater().inflate(R.menu.menu_live_web_detail_frame, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after each invalidateOptionsMenu, so the follow title switches between the followed
        // and follow strings according to liveDetail.isFollowed().
        MenuItem item = menu.findItem(R.id.action_attention);
        if (liveDetail != null && item != null) {
            if (liveDetail.isFollowed()) {
                item.setTitle(R.string.menu_attentioned);
            } else {
                item.setTitle(R.string.menu_attention);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_attention:
                // The item stays disabled only when followAnchor() returns true. The follow fail and
                // success messages for this live id enable it again.
                if (application.getFollowPushHandler().followAnchor(liveDetail, 3)) {
                    item.setEnabled(false);
                }
                // The event is tracked whether or not followAnchor accepted the request.
                AnalyticManager.trackEvent(this, "5002",
                        "\u76f4\u64ad\u8be6\u60c5\uff1a\u70b9\u5173\u6ce8\uff08\u6d4f\u89c8\u5668\uff09");
                // 刷新当前页面的menu
                invalidateOptionsMenu();
                break;
            case R.id.action_report:
                // Opens the report screen with this room's live id and name.
                FrameNavigator.openReport(this, liveDetail.getLiveId(), liveDetail.getRoomName());
                AnalyticManager.trackEvent(this, "5003",
                        "\u76f4\u64ad\u8be6\u60c5\uff1a\u70b9\u4e3e\u62a5\uff08\u6d4f\u89c8\u5668\uff09");
                break;
            case R.id.action_browser:
                // The external browser opens only when one is available, and the event is tracked
                // only if opening returns true.
                if (ApkUtils.isBrowserAvailable(this)) {
                    if (FrameNavigator.openUriExternal(this, Uri.parse(url))) {
                        AnalyticManager.trackEvent(this, "5009",
                                "\u76f4\u64ad\u8be6\u60c5\uff1a\u5728\u6d4f\u89c8\u5668\u6253\u5f00");
                    }
                }
                break;
            default:
                // Items not listed above go to the base class, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showErrorAndFinish() {
        CustomToast.makeText(this, R.string.error_finish_toast, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first steps back in the web page's history, and only when there is none does it
        // leave through goBack. Both paths report the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webPage != null && webPage.canGoBack()) {
                webPage.goBack();
                handled = true;
            } else {
                goBack();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPage.destroyWebView();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL:
                // Fail and success both re-enable the follow item, but only when the message's
                // "extra_live_id" matches this room, so results for other rooms leave it disabled.
                // Invalidating the menu then refreshes its title.
                String liveId = msg.getData().getString("extra_live_id");
                if (liveDetail.getLiveId().equals(liveId) && toolbar != null) {
                    toolbar.getMenu().findItem(R.id.action_attention).setEnabled(true);
                    // 刷新当前页面的menu
                    invalidateOptionsMenu();
                }
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
                liveId = msg.getData().getString("extra_live_id");
                if (liveDetail.getLiveId().equals(liveId) && toolbar != null) {
                    toolbar.getMenu().findItem(R.id.action_attention).setEnabled(true);
                    // 刷新当前页面的menu
                    invalidateOptionsMenu();
                }
                break;
            case R.id.MSG_APP_ACTION_CANCEL_DOWNLOAD:
                // The cancel message carries a PlatformDownloadInfo in obj, while the downloading,
                // fail and finish messages carry only the platform id string.
                PlatformDownloadInfo item = (PlatformDownloadInfo) msg.obj;
                if (item.getId().equals(platItem.getId())) {
                    actionButton.setBackgroundResource(R.drawable.down_btn_bg);
                }
                break;
            case R.id.MSG_APP_ACTION_DOWNLOADING:
                String platId = (String) msg.obj;
                if (platId.equals(platItem.getId())) {
                    actionButton.setBackgroundResource(R.drawable.downing_btn_bg);
                }
                break;
            case R.id.MSG_APP_ACTION_DOWNLOAD_FAIL:
            // A failed download and a finished one both restore the normal button background.
            case R.id.MSG_APP_ACTION_DOWNLOAD_FINISH:
                platId = (String) msg.obj;
                if (platId.equals(platItem.getId())) {
                    actionButton.setBackgroundResource(R.drawable.down_btn_bg);
                }
                break;
            case R.id.MSG_MOB_STATUS_APK_INSTALLED:
                // Install and uninstall messages carry a package name. They flip installed and the
                // texts but leave the button background as it was.
                String packageName = (String) msg.obj;
                if (packageName.equals(platItem.getPlatPackageName())) {
                    installed = true;
                    actionButton.setText(getString(R.string.download_open_text));
                    infoText.setText(getString(R.string.open_text_info));
                }
                break;
            case R.id.MSG_MOB_STATUS_APK_UNINSTALLED:
                packageName = (String) msg.obj;
                if (packageName.equals(platItem.getPlatPackageName())) {
                    installed = false;
                    actionButton.setText(getString(R.string.download_text));
                    infoText.setText(getString(R.string.download_text_info));
                }
                break;
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // Network changes are passed to the web page by message id.
                if (webPage != null) {
                    webPage.handleMessage(R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE);
                }
                break;
            default:
                // Every other message goes to the base class.
                super.onMessage(msg);
                break;
        }
    }

    protected void goBack() {
        // Opens the logo activity with true, pauses the web page, then finishes.
        gotoLogoActivity(true);
        if (webPage != null) {
            webPage.onPause();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_plat_layout:
                if (installed) {
                    // An installed app is opened through its open uri when it has one, and
                    // otherwise launched by package name.
                    if (!StringUtils.isEmpty(platItem.getOpenUri())) {
                        FrameNavigator.openUriExternal(application, Uri.parse(platItem.getOpenUri()));
                    } else {
                        FrameNavigator.launchApp(application, platItem.getPlatPackageName());
                    }

                } else {
                    // Wi-Fi downloads directly; other connections ask first unless already downloading
                    if (NetworkChecker.isWifiConnected(application)) {
                        downloadManager.download(platItem);
                    } else if (NetworkChecker.isNetworkConnected(application)) {
                        // The status is looked up by the platform's download id; status 2 shows a
                        // toast naming the platform, and any other status asks through the dialog.
                        int state = downloadManager.getStatus(platItem.getDownloadId());
                        if (state == 2) {
                            CustomToast.makeText(
                                    application,
                                    application.getResources().getString(R.string.toast_downloading,
                                            platItem.getName()), Toast.LENGTH_SHORT).show();
                        } else {
                            showNoWifiDialog();
                        }
                    } else {
                        // With no connection at all nothing is downloaded, and a not-connected
                        // toast is shown.
                        CustomToast
                                .makeText(application,
                                        getResources()
                                                .getString(
                                                        R.string.media_play_toast_network_unconnect),
                                        Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void showNoWifiDialog() {
        // Builds the dialog from common_dialog_layout, with the middle action as cancel and the
        // right action as continue.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);

        View dialogContent = LayoutInflater.from(this).inflate(R.layout.common_dialog_layout, null);
        TextView cancel = (TextView) dialogContent.findViewById(R.id.dialog_middle_action);
        cancel.setText(getString(R.string.download_cancel));

        TextView continueBtn = (TextView) dialogContent.findViewById(R.id.dialog_right_action);
        continueBtn.setText(getString(R.string.download_continue));

        TextView title = (TextView) dialogContent.findViewById(R.id.dialog_content_message);

        title.setText(getString(R.string.download_no_wifi_des));

        normalDialog.setView(dialogContent);
        // The dialog is created before the listeners are attached so that both can capture it and
        // dismiss it.
        final Dialog dialog = normalDialog.create();
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Continue dismisses the dialog first and then starts the download on the current
                // non-Wi-Fi connection.
                downloadManager.download(platItem);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
