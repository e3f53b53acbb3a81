package com.dorvevo.statistics.model;

/**
 * One visit: from the first page resume of a launch to the last page end, in seconds.
 */
public class PageEvent {
	/**
	 * Start time in seconds as a string, set by StatManager.
	 */
	private String recordId;
	private long startTime;
	private long endTime;
	/**
	 * Visit length in seconds.
	 */
	private long time;
	/**
	 * Class name of the last page resumed in this visit.
	 */
	private String pageName;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getTime() {
		return time;
	}

	public void setDuration(long time) {
		this.time = time;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public String toString() {
		return "PageEvent{" +
				"recordId='" + recordId + '\'' +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", time=" + time +
				", pageName='" + pageName + '\'' +
				'}';
	}
}
