/*
 * Bottom-anchored, screen-wide share dialog that shows a grid of share targets; tapping one hands
 * the stored content to the ShareController taken from the AccountModule. Callers set content with
 * setShareData and may narrow the candidates with setPlatforms before calling show. The inner
 * ShareAdapter rebuilds its visible items from mList on every notifyDataSetChanged. It keeps only
 * targets whose enabled flag updatePlatformStates derives from install checks, and it resizes the
 * grid columns to match.
 */
package com.dorvevo.live.account.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.account.R;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.account.ShareController.ShareTarget;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareView extends Dialog implements View.OnClickListener {
    private GridView gridView;

    /**
     * Default candidates in display order; the adapter shows only those whose enabled flag is set.
     */
    private ShareTarget[] platforms = new ShareTarget[]{
            ShareTarget.WEIXIN, ShareTarget.WEIXIN_FRIEND, ShareTarget.SINA, ShareTarget.QQ, ShareTarget.QZONE
    };
    /**
     * A fixed-size list view backed by platforms, so it cannot grow; setPlatforms replaces both
     * together.
     */
    private List<ShareTarget> mList = Arrays.asList(platforms);
    private ShareAdapter adapter;
    /**
     * Share content is set only through setShareData and read when a target is tapped, so it must
     * be set before the dialog is used.
     */
    private String weixinUrl;
    private String qqUrl;
    private String weiboText;
    private Bitmap shareBitmap;
    private AMApplication application;
    private ShareController shareHelper;
    private String title;
    private String content;
    private View cancelView;
    /**
     * Created on a non-SINA tap; the focus handler checks that it is non-null before closing the
     * dialog.
     */
    private ProgressDialog mProgressDialog;
    private AccountModule accountModule;

    /**
     * accountModule must be assigned before initView runs, since initView takes the share
     * controller from it.
     */
    public ShareView(Context context,AccountModule accountModule) {
        super(context, R.style.ShareTheme);
        this.accountModule= accountModule;
        initView();

    }

    /**
     * Only stores values: weixinUrl serves both WeChat targets, qqUrl both QQ targets, and SINA
     * gets weiboText joined directly to content; title is not used for SINA.
     */
    public void setShareData(String title, String weixinUrl, String qqUrl, String weiboText, Bitmap shareBitmap,
                             String content) {
        this.title = title;
        this.weixinUrl = weixinUrl;
        this.qqUrl = qqUrl;
        this.weiboText = weiboText;
        this.content = content;
        this.shareBitmap = shareBitmap;
    }

    /**
     * The grid keeps showing the old list until the adapter's notifyDataSetChanged runs, which
     * onWindowFocusChanged triggers when the dialog gains focus.
     */
    public void setPlatforms(ShareTarget[] platforms) {
        this.platforms = platforms;
        mList = Arrays.asList(platforms);
    }

    private void initView() {
        application = AMApplication.getInstance();
        shareHelper = accountModule.getShareController();
        View view = LayoutInflater.from(application).inflate(R.layout.share_main_view, null);
        gridView = (GridView) view.findViewById(R.id.share_gridview);
        // gridView must be assigned first, because the adapter's constructor calls updateColumns,
        // which sets the column count on it.
        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
        cancelView = view.findViewById(R.id.share_cancel);
        cancelView.setOnClickListener(this);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        // The content width is set to the full screen width in pixels, with the height wrapping
        // the grid.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(view, layoutParams);

    }

    /**
     * The column count is the visible count capped by the share_view_limit_column resource; for
     * example, with a limit of 4, five targets give 4 columns and a second row, while three give
     * 3.
     */
    private void updateColumns(List<ShareTarget> list) {
        int size = list.size();
        int limitNumCol = application.getResources().getInteger(R.integer.share_view_limit_column);
        if (size > limitNumCol) {
            gridView.setNumColumns(limitNumCol);
        } else {
            gridView.setNumColumns(size);
        }

    }

    /**
     * Regaining focus re-runs the install checks and rebuilds the grid, so states are fresh each
     * time the dialog comes to the front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && adapter != null) {
            adapter.notifyDataSetChanged();
        } else if (mProgressDialog != null) {
            // once a share request has started, losing focus closes the progress and the dialog
            mProgressDialog.cancel();
            cancel();
        }
    }

    @Override
    public void show() {
        // Refuses to open when QQ is not installed, isWeChatInstalled is false and SINA is not
        // offered; a toast is shown instead.
        if (!shareHelper.isQqInstalled() && !shareHelper.isWeChatInstalled() && !containsSina()) {
            CustomToast.makeText(getContext(), R.string.share_no_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        super.show();
    }

    /**
     * Checks membership in mList only; updatePlatformStates never changes the SINA flag.
     */
    private boolean containsSina() {
        boolean contain = false;
        for (ShareTarget item : mList) {
            if (item == ShareTarget.SINA) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * Registered only on the cancel view; grid taps go to the adapter's own onClick.
     */
    @Override
    public void onClick(View v) {
        cancel();
        AnalyticManager.trackEvent(application, "11001", "点击分享界面-取消");

    }

    /**
     * QQ and QZONE follow isQqInstalled; WEIXIN and WEIXIN_FRIEND follow isWeChatInstalled.
     * indexOf returns -1 for targets not in mList, and those are skipped. The flags live on enum
     * constants, so every ShareView sees them.
     */
    private void updatePlatformStates() {
        // Example: after setPlatforms with SINA and QQ, qq is 1 and qzone is -1, so only QQ's flag
        // is updated.
        int qq = mList.indexOf(ShareTarget.QQ);
        int qzone = mList.indexOf(ShareTarget.QZONE);
        if (!shareHelper.isQqInstalled()) {
            if (qq >= 0) {
                mList.get(qq).setEnabled(false);
            }
            if (qzone >= 0) {
                mList.get(qzone).setEnabled(false);
            }
        } else {
            if (qq >= 0) {
                mList.get(qq).setEnabled(true);
            }
            if (qzone >= 0) {
                mList.get(qzone).setEnabled(true);
            }
        }
        int weixin = mList.indexOf(ShareTarget.WEIXIN);
        int wxFriend = mList.indexOf(ShareTarget.WEIXIN_FRIEND);
        if (!shareHelper.isWeChatInstalled()) {
            if (weixin >= 0) {
                mList.get(weixin).setEnabled(false);
            }
            if (wxFriend >= 0) {
                mList.get(wxFriend).setEnabled(false);
            }
        } else {
            if (weixin >= 0) {
                mList.get(weixin).setEnabled(true);
            }
            if (wxFriend >= 0) {
                mList.get(wxFriend).setEnabled(true);
            }
        }
    }

    /**
     * items is the enabled subset of mList in the same order; getCount and getView read only
     * items, so the grid changes only when reloadItems runs.
     */
    private class ShareAdapter extends BaseAdapter implements View.OnClickListener {
        private List<ShareTarget> items = new ArrayList<ShareTarget>();

        public ShareAdapter() {
            updatePlatformStates();
            reloadItems();
            updateColumns(items);
        }

        /**
         * Flags, items and columns are refreshed before super notifies the grid, so it redraws
         * from the new data.
         */
        @Override
        public void notifyDataSetChanged() {
            updatePlatformStates();
            reloadItems();
            updateColumns(items);
            super.notifyDataSetChanged();
        }

        private void reloadItems() {
            items.clear();
            for (ShareTarget item : mList) {
                if (item.isEnabled()) {
                    items.add(item);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.getPlatform(position);
        }

        public ShareTarget getPlatform(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse their ViewHolder from the row's tag; the icon's tag is reset on
         * every bind, so a recycled row always reports its current target.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(application).inflate(R.layout.share_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.itemLayout = (ViewGroup) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareTarget shareType = getPlatform(position);
            holder.icon.setImageResource(shareType.getIconRes());
            int width =0;
            // A lone target gets the large icon size; otherwise the standard size is used for both
            // width and height.
            if(getCount() == 1){
                width = application.getResources().getDimensionPixelOffset(R.dimen.share_image_size_big);
            }else{
                width = application.getResources().getDimensionPixelOffset(R.dimen.share_image_size);
            }
            holder.icon.getLayoutParams().width = width;
            holder.icon.getLayoutParams().height = width;
            holder.itemLayout.setOnClickListener(this);
            holder.icon.setTag(shareType);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The clicked view's tag supplies the ViewHolder, and the icon's tag, set in getView,
            // supplies the target.
            ViewHolder holder = (ViewHolder) v.getTag();
            ShareTarget type = (ShareTarget) holder.icon.getTag();
            // The user cannot cancel the progress dialog; SINA skips it and closes this dialog
            // right after starting its share.
            if (type != ShareTarget.SINA) {
                mProgressDialog = ProgressDialog.show(getContext(), null,
                        application.getResources().getString(R.string.share_loading), true, false);

            }
            switch (type) {
                case SINA:
                    shareHelper.startWeiboShare(weiboText + content, shareBitmap);
                    cancel();
                    break;
                case WEIXIN:
                    shareHelper.shareToWeChatSession(title, weixinUrl, shareBitmap, content);
                    break;
                case WEIXIN_FRIEND:
                    shareHelper.shareToWeChatTimeline(title, weixinUrl, shareBitmap, content);
                    break;
                case QQ:
                    shareHelper.shareToQq(title, qqUrl, shareBitmap, content);
                    break;
                case QZONE:
                    shareHelper.shareToQzone(title, qqUrl, shareBitmap, content);
                    break;
                default:
                    break;
            }
            // Logged for every tap, after the share has been started.
            AnalyticManager.trackEvent(application, "11002", "发起平台分享请求");

        }
    }

    private static final class ViewHolder {
        private ViewGroup itemLayout;
        private ImageView icon;
    }


}
