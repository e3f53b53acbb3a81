/*
 * Asks the user to confirm downloading a platform app, described by a serialized
 * PlatformDownloadInfo from the intent. The screen shows the app's name and icon. On a mobile
 * connection it also shows a notice and puts the package size in megabytes on the ok button. The
 * "extra_source" extra, which defaults to 1, only chooses which pair of analytics events the
 * buttons send. Ok also hands the info to the download manager, and both buttons finish the
 * screen.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.mob.stat.AnalyticManager;

import java.text.DecimalFormat;

public class DownloadHintFrame extends BaseActivity implements View.OnClickListener {

    private PlatformDownloadInfo plantInfo;

    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_hint_frame);
        source = getIntent().getIntExtra("extra_source", 1);
        plantInfo = (PlatformDownloadInfo) getIntent().getSerializableExtra("extra_plant_download");
        showPlantInfo(plantInfo);
    }

    private void showPlantInfo(PlatformDownloadInfo platformDownloadInfo) {

        TextView textView = (TextView) findViewById(R.id.download_hint_info);
        CommonDraweeView iconView = (CommonDraweeView) findViewById(R.id.dialog_plant_icon);
        TextView nameView = (TextView) findViewById(R.id.dialog_plant_name);
        TextView notWifiDesView = (TextView) findViewById(R.id.notWifiDes);
        findViewById(R.id.cancel).setOnClickListener(this);
        TextView okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        textView.setText(getString(R.string.download_chat_info, platformDownloadInfo.getName()));
        iconView.setImageSource(platformDownloadInfo.getMediaWrapper(), "media_download_icon");
        nameView.setText(platformDownloadInfo.getName());
        if (NetworkChecker.isMobileConnected(app)) {
            notWifiDesView.setVisibility(View.VISIBLE);
            okButton.setText(getString(R.string.download_text_plant_size, formatSize(platformDownloadInfo.getPkgSize())));
        } else {
            // INVISIBLE keeps the notice's space in the layout, unlike GONE.
            notWifiDesView.setVisibility(View.INVISIBLE);
            okButton.setText(getString(R.string.download_text));
        }
    }

    /**
     * Converts bytes to megabytes with at most two decimals. For example, 3,000,000 / 1,048,576 ≈
     * 2.861 prints as "2.86", and 5,242,880 prints as "5". Dividing by the double from Math.pow
     * keeps the fraction that integer division would lose.
     */
    private String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("####.##");
        return df.format(size / Math.pow(1024, 2));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                // Source 1 selects the first event pair, and any other value falls through to the
                // second.
                if (source == 1) {
                    AnalyticManager.trackEvent(this, "4015", "点取消-主播档案下载弹框");
                } else {
                    AnalyticManager.trackEvent(this, "4017", "点取消-直播流播放页下载弹框");
                }
                finish();
                break;
            case R.id.ok:
                if (source == 1) {
                    AnalyticManager.trackEvent(this, "4014", "点下载-主播档案下载弹框");
                } else {
                    AnalyticManager.trackEvent(this, "4016", "点下载-直播流播放页下载弹框");
                }
                // The download starts with the info read in onCreate, and then the screen closes.
                app.getDownloadManager().download(plantInfo);
                finish();
                break;
        }
    }
}
