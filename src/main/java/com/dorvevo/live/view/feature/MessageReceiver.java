package com.dorvevo.live.view.feature;

import android.os.Message;

/**
 * 自定义的消息接受者接口
 */
public interface MessageReceiver {

    /**
     * FeaturePage.dispatchToReceivers calls this on each holder. FeatureHolder supplies an empty
     * default.
     */
    void handleMessage(Message msg);
}
