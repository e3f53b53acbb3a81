/*
 * Checked exception carrying a numeric error code, an optional HTTP status and its own message;
 * the service layer raises code 3 for request and HTTP failures and code 4 for socket errors.
 */
package com.dorvevo.live.mob.service;

public class ActionException extends Exception {

	private int exCode = -1;
    /**
     * Stays -1 unless the three-argument constructor sets it; no other constructor or setter
     * changes it.
     */
    private int httpCode = -1;
    /**
     * Kept apart from Throwable's message: no constructor passes it to super, so it shows in
     * toString but not in getMessage().
     */
    private String exMessage;

	public ActionException() {
	}
	
	public ActionException(int exCode, int httpCode, String exMessage) {
		this.exCode = exCode;
        this.httpCode = httpCode;
		this.exMessage = exMessage;
	}
	
	public ActionException(int exCode, String exMessage) {
		this.exCode = exCode;
		this.exMessage = exMessage;
	}
	
	public ActionException(int exCode, String exMessage, Throwable ex) {
		super(ex);
		this.exCode = exCode;
		this.exMessage = exMessage;
	}
	
	public ActionException(int exCode, Throwable ex) {
		super(ex);
		this.exCode = exCode;
	}

	public void setExMessage(String exMessage) {
		this.exMessage = exMessage;
	}

	public int getExCode() {
		return exCode;
	}

	public void setExCode(int exCode) {
		this.exCode = exCode;
	}

    @Override
    public String toString() {
        return "ActionException{" +
                "exCode=" + exCode +
                ", httpCode=" + httpCode +
                ", exMessage='" + exMessage + '\'' +
                '}';
    }
}
