/*
 * Serializable state of one file download. It holds where the file comes from and goes to, its
 * expected and local md5, its size, a state code and an error code. The fields are filled only
 * through setters and none are checked.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * A file that is downloaded to savePath from downloadUrl and checked against md5.
 * State: 1 downloading, 2 stopped, 3 downloaded. Error type: 2 md5 mismatch, 3 bad range,
 * 4 not found.
 */
public class Downloadable implements Serializable {
    private String id;
    private String itemId;
    private String name;
    /**
     * Starts at 0, which is none of the listed states 1, 2 or 3. A freshly built item is therefore
     * in none of them until setState is called.
     */
    private int state;
    /**
     * An int, so sizes above Integer.MAX_VALUE cannot be held.
     */
    private int size;
    private String md5;
    /**
     * Has a getter and setter but is the one field that toString omits.
     */
    private long timestamp;
    private String savePath;
    /**
     * Kept separate from md5 and set on its own. Nothing in this class compares the two.
     */
    private String localMd5;
    private String downloadUrl;
    /**
     * Starts at 0, which matches none of the listed error types 2, 3 or 4.
     */
    private int errorType;
    /**
     * Write-only here: there is no getter, and only toString reads it back.
     */
    private double dSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getLocalMd5() {
        return localMd5;
    }

    public void setLocalMd5(String localMd5) {
        this.localMd5 = localMd5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Downloaded size in KB.
     */
    public void setDSize(double dSize) {
        this.dSize = dSize;
    }

    @Override
    public String toString() {
        // Prints every field except timestamp. The doubles and ints appear unquoted.
        return "Downloadable{" +
                "id='" + id + '\'' +
                ", itemId='" + itemId + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", savePath='" + savePath + '\'' +
                ", localMd5='" + localMd5 + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", errorType=" + errorType +
                ", dSize=" + dSize +
                '}';
    }
}
