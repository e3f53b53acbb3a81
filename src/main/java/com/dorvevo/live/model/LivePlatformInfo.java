/*
 * Extends GamePlatform with a name, a source code and record params. getMediaWrapper returns the
 * inherited mediaWrapper, the same object that GamePlatform.getIcon returns, so both views of a
 * platform share one icon record.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 直播平台
 */
public class LivePlatformInfo extends GamePlatform {
    private String name;
    private String sourceCode;
    private String recordParams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getRecordParams() {
        return recordParams;
    }

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaWrapper;
    }
}
