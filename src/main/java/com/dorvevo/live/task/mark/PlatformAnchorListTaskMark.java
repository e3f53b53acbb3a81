/*
 * Carries an int platform id and a category id string, both fixed at construction, plus a nullable
 * recordParams that is set after creation. Its toString reports all three without the superclass
 * text.
 */
package com.dorvevo.live.task.mark;

import android.support.annotation.Nullable;
import com.dorvevo.live.mob.task.mark.PageTaskMark;

/**
 * @description: 多平台同屏列表
 */

public class PlatformAnchorListTaskMark extends PageTaskMark {
    private int platformId;
    private String cateId;
    /**
     * Null until setRecordParams runs, and getRecordParams hands that null straight to the caller.
     */
    @Nullable
    private String recordParams;

    public PlatformAnchorListTaskMark(int platformId, String cateId) {
        this.platformId = platformId;
        this.cateId = cateId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getCateId() {
        return cateId;
    }

    @Nullable
    public String getRecordParams() {
        return recordParams;
    }

    public void setRecordParams(@Nullable String recordParams) {
        this.recordParams = recordParams;
    }

    @Override
    public String toString() {
        // For example, platform 3, cateId a and no params print
        // PlatformAnchorListTaskMark{platformId=3, cateId='a', recordParams='null'}.
        return "PlatformAnchorListTaskMark{" +
                "platformId=" + platformId +
                ", cateId='" + cateId + '\'' +
                ", recordParams='" + recordParams + '\'' +
                '}';
    }
}
