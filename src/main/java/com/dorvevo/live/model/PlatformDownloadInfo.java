/*
 * Joins a platform app's package details with the state of its download task. sourceCode is
 * returned by getId, getStreamUrl and getName alike, so the platform code is at once the task key
 * and the name that is shown. The package fields and the task fields are separate. The task fields
 * stay zero or null until their setters run.
 */
package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.io.Serializable;

/**
 * 直播平台App的下载信息。The platform code is the id under which AppDownloader keeps the task;
 * the download fields (id, path, sizes, status) are filled from DownloadManager.
 */
public class PlatformDownloadInfo implements Serializable {
    /**
     * liveSource and partner are written by setters, but no getter here reads them.
     */
    private String liveSource;
    private String sourceCode;
    private boolean partner;
    private String packageName;
    private String downloadUrl;
    /**
     * Package size from setSize, kept apart from fileSize, which setFileSize fills for the task.
     */
    private long size;
    private String detailUrl;
    private MediaInfoCache mediaInfo = new MediaInfoCache();

    /**
     * Stays 0 until setDownloadId runs.
     */
    private long downloadId;
    private String path;
    private long fileSize;
    private long bytesDL;
    /* 任务状态：1 完成，2 失败，3 下载中 */
    private int status;

    public String getId() {
        return sourceCode;
    }

    /**
     * Returns sourceCode, not a stream address.
     */
    public String getStreamUrl() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * 平台名称: the platform as the room detail names it ("source"); "livesource" is the source type
     */
    public String getName() {
        // Returns sourceCode, the same value as getId and getStreamUrl.
        return sourceCode;
    }

    public void setLiveSource(String liveSource) {
        this.liveSource = liveSource;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public String getPlatPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getPkgSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 在平台App中打开直播间的地址
     */
    public String getOpenUri() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public MediaInfoCache getMediaInfo() {
        return mediaInfo;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaInfo;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getPath() {
        return path;
    }

    /**
     * getPath and getFilePath both return the path field.
     */
    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getBytesDL() {
        return bytesDL;
    }

    public void setBytesDL(long bytesDL) {
        this.bytesDL = bytesDL;
    }

    /**
     * Returns the raw status. Its default of 0, before setStatus runs, is none of the three
     * documented states.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
