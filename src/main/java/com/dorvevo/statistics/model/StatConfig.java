package com.dorvevo.statistics.model;

/**
 * Library settings changed through StatApi. The debug flag controls logging and whether
 * isInitialized throws. The session timeout is 30,000 ms and has no setter.
 */
public class StatConfig {
	private int reportPolicy;
	private String channel;
	private boolean debug;
	private long sessionTimeout = 30000;
	
	public String getChannel() {
		return channel;
	}

	public void setReportPolicy(int reportPolicy) {
		this.reportPolicy = reportPolicy;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getReportPolicy(){
		return reportPolicy;
	}
	
	public boolean isDebug(){
		return debug;
	}
	
	public long getSessionTimeout(){
		return sessionTimeout;
	}
}
