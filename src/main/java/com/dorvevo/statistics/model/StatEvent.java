/*
 * One recorded custom event. Its id is the millisecond time as text, actionTime is in seconds,
 * context is the class name of the recording Context, and param is the encoded parameter map or
 * null.
 */
package com.dorvevo.statistics.model;

public class StatEvent {
	private int actionId;
	private String id;
	private long actionTime;
	private String param;
	private String context;
	
	
	public int getActionId() {
		return actionId;
	}
	
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	
	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public long getActionTime() {
		return actionTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContext() {
		return context;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getId() {
		return id;
	}

	public String getParam() {
		return param;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		StatEvent statEvent = (StatEvent) o;

		if (id != null ? !id.equals(statEvent.id) : statEvent.id != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "StatEvent{" +
				"actionId=" + actionId +
				", id='" + id + '\'' +
				", actionTime=" + actionTime +
				", param='" + param + '\'' +
				", context='" + context + '\'' +
				'}';
	}
}
