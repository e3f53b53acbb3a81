/*
 * Serializable description of a patch, held as plain fields: id, name, download URL, MD5, type,
 * version and size. No validation is done, and every field stays null or 0 until it is set.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * <pre>
 *     description : 补丁实体类
 * </pre>
 */
public class PatchInfo implements Serializable {
    private String id;//补丁ID
    private String name;//补丁名称
    private String url;//补丁下载地址
    private String md5;//补丁md5
    private int type;//补丁类型
    private int version;//补丁版本号
    private int size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The parameter name differs in case from the field, but it writes the md5 field.
     */
    public void setMd5(String MD5) {
        this.md5 = MD5;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // The md5 value is labelled MD5 in this text.
        return "PatchInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", MD5='" + md5 + '\'' +
                ", type=" + type +
                ", version=" + version +
                ", size=" + size +
                '}';
    }
}
