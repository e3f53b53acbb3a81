/*
 * Holds one carousel entry filled by setters. getTarget returns businessId and getType returns
 * businessType, while getSource returns recordParams. description, openType and url are stored but
 * never read here. Both media getters return one MediaInfoCache created with the entry.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

/**
 * 轮播图。The business type picks the page a tap opens and the business id is its target.
 */
public class ProgramInfo {
    private String id;
    private String businessId;
    private int businessType;
    private String description;
    private int openType;
    private String title;
    private String url;
    private String recordParams;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * Returns businessType, which stays 0 until setBusinessType runs.
     */
    public int getType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the recordParams field.
     */
    public String getSource() {
        return recordParams;
    }

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }
}
