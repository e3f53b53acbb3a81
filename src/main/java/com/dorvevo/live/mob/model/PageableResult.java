/*
 * Pairs one page of results with its PageInfo. Content is untyped, so readers cast it to whatever
 * type the producer stored.
 */
package com.dorvevo.live.mob.model;

public class PageableResult {
    private Object content;
    private PageInfo pageInfo;

    public PageableResult(Object content, PageInfo pageInfo) {
        this.content = content;
        this.pageInfo = pageInfo;
    }

    public Object getContent() {
        return content;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public String toString() {
        return "PageableResult{" +
                "content=" + content +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
