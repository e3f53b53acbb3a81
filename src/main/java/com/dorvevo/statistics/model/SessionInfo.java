package com.dorvevo.statistics.model;

/**
 * Pairs a session id with a timestamp; DataService supplies one with each event upload.
 */
public class SessionInfo {

	private String sessionId;
	private long timestamp;
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
