/*
 * Download record for a patch that adds an integer version to the fields inherited from
 * Downloadable; toString shows only the version.
 */
package com.dorvevo.live.mob.model;

/**
 * <pre>
 *    description : 版本补丁下载实体类
 * </pre>
 */
public class PatchDownloadItem extends Downloadable {
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PatchDownloadItem{" +
                "version=" + version +
                '}';
    }
}
