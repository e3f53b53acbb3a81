/*
 * Checked exception thrown by ConnectThread when a setup step fails; its message reaches onError.
 */
package com.dorvevo.live.danmaku;

public class DanmakuException extends Exception {
    public DanmakuException() {
    }

    public DanmakuException(String detailMessage) {
        super(detailMessage);
    }

    public DanmakuException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
