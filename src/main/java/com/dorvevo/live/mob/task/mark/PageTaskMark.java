/*
 * Task mark that tracks paging through a PageInfo and can widen it for a while to reload every
 * page fetched so far, then put the original back.
 */
package com.dorvevo.live.mob.task.mark;

import com.dorvevo.live.mob.model.PageInfo;

public class PageTaskMark extends TaskMark {
	private PageInfo pageInfo = new PageInfo();
	
	private PageInfo backupPageInfo = null;
	
	@Override
	public void reset(){
		super.reset();
		this.pageInfo = new PageInfo();
		this.backupPageInfo = null;
	}

	/**
	 * @return the pageInfo
	 */
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	/**
	 * @param pageInfo the pageInfo to set
	 */
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
	@Override
	public boolean isFinished(){
		// Finished when there is no page info, when a known page count has been reached (5 of 5),
		// or when the count is 0 but a page index has already moved.
		return (this.pageInfo == null) ||
				(this.pageInfo.getPageNum() != 0 && this.pageInfo.getPageNum() <= this.pageInfo.getPageIndex()) ||
				(this.pageInfo.getPageNum() == 0 && this.pageInfo.getPageIndex() != 0);
	}
	
	public void backup() {
		this.backupPageInfo = new PageInfo(this.pageInfo.getPageIndex(), this.pageInfo.getPageSize(),
				this.pageInfo.getRecordNum(), this.pageInfo.getPageNum());
		// Merges the loaded pages into one request from the start: index 3 with size 20 becomes
		// index 0 with size 60; the untouched copy waits for restore.
		this.pageInfo.setPageSize(this.pageInfo.getPageIndex() * this.pageInfo.getPageSize());
		this.pageInfo.setPageIndex(0);
	}

	public void restore() {
		if (this.backupPageInfo != null) {
			this.pageInfo = this.backupPageInfo;
			this.backupPageInfo = null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "APageTaskMark{" +
				"pageInfo=" + pageInfo +
				"} " + super.toString();
	}

	
}
