/*
 * Paging values with a default page size of 20 and zeros for the rest; only setters and toString
 * are exposed, so the fields are read through the debug text or serialization.
 */
package com.dorvevo.statistics.model;

import java.io.Serializable;

public class PageInfo implements Serializable{

	private int pageSize = 20;
	private int pageIndex;
	private int recordNum;
	private int pageNum;

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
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
