/*
 * Holds paging state for loaded data: page size, current page index, record count and page count.
 * All four are plain settable ints with no checks between them.
 */
package com.dorvevo.live.mob.model;

import java.io.Serializable;

/**
 * 用于请求数据加载时的分页处理<br/>
 */
public class PageInfo implements Serializable {
    /**
     * The default of 20 applies only with the no-argument constructor; the four-argument
     * constructor overwrites it.
     */
    private int pageSize = 20;
    private int pageIndex;
    private int recordNum;
    private int pageNum;

    public PageInfo() {
    }

    public PageInfo(int pageIndex, int pageSize, int recordNum,int pageNum) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.recordNum = recordNum;
        this.pageNum=pageNum;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Adds one to the current index, so index 0 gives 1. The result is not compared with pageNum.
     */
    public int getNextPageIndex() {
        return pageIndex + 1;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "pageSize=" + pageSize +
                ", pageIndex=" + pageIndex +
                ", recordNum=" + recordNum +
                ", pageNum=" + pageNum +
                '}';
    }
}
