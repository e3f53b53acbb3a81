/*
 * Serializable value object for one offered client update. It holds identity, version, size,
 * download url, md5, update time, release text and a media cache. Every field except the cache is
 * filled one by one through its setter, and none is checked or derived here. Unset strings are
 * null and unset ints are 0.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * The update offered by clientUpdate (see ClientUpdateParser).
 */
public class ClientUpdateInfo implements Serializable {
    private String id;
    private String version;
    private int versionCode;
    private String name;
    private String packageName;
    /**
     * An int, so a package larger than Integer.MAX_VALUE bytes cannot be held. An unset size reads
     * as 0.
     */
    private int size;
    private String reportUrl;
    private String downloadUrl;
    private String md5;
    /**
     * Kept as the string it was set with. Nothing here parses it or orders updates by it.
     */
    private String updateTime;
    private String content;
    /**
     * Created with the object and never replaced, since there is no setter. Callers fill the
     * instance that the getter returns.
     */
    private MediaInfoCache mediaWrapper = new MediaInfoCache();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaWrapper;
    }

    @Override
    public String toString() {
        // Leaves out reportUrl, updateTime, content and the media cache. The release text can be
        // long, and it never appears in this line.
        return "ClientUpdateInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", size=" + size +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
