/*
 * Download record for a client update package. It adds the package's identity to the Downloadable
 * fields: app id, version name and code, package name, ts, sign, a report url and a media cache.
 * Only the setters fill it, so the download state and paths come from the parent class.
 */
package com.dorvevo.live.mob.model;

/**
 * The download of a client update package, stored in ota_table.
 */
public class ClientUpdateDownloadItem extends Downloadable {
    private String appId;
    /**
     * Has a setter but no getter, so toString is the only reader of this value.
     */
    private int flags;
    private String ts;
    private String sign;
    private String version;
    private int versionCode;
    private String packageName;
    private String reportUrl;
    /**
     * Created with each item and never replaced, because there is no setter. Callers fill the
     * instance returned by getMediaWrapper.
     */
    private MediaInfoCache mediaWrapper = new MediaInfoCache();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public MediaInfoCache getMediaWrapper() {
        return mediaWrapper;
    }

    @Override
    public String toString() {
        // Leaves out ts, sign, reportUrl and the media cache. It appends Downloadable's own
        // toString, so the save path, url and state show up in the same line.
        return "ClientUpdateDownloadItem{" +
                "appId='" + appId + '\'' +
                ", flags=" + flags +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", packageName='" + packageName + '\'' +
                ", " + super.toString() +
                '}';
    }
}
