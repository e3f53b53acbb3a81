/*
 * Device and app values gathered once by StatManager.fillCommonParam and shared through
 * StatManager.getCommonParam; toString is what the debug log prints.
 */
package com.dorvevo.statistics.model;

public class CommonParam {
	/**
	 * 0 when the package manager returned no package info.
	 */
	private int clientVersionCode;
	private String clientVersionName;
	private String clientPackageName;
	/**
	 * Holds the subscriber id when the device id was empty, and stays null without the phone state
	 * permission.
	 */
	private String imei;
	/**
	 * Taken from preferences or encoded at init; may stay null when neither source is available.
	 */
	private String cuid;
	private String systemVersionName;
	private String model;
	public int getClientVersionCode() {
		return clientVersionCode;
	}
	public void setClientVersionCode(int clientVersionCode) {
		this.clientVersionCode = clientVersionCode;
	}
	public void setClientVersionName(String clientVersionName) {
		this.clientVersionName = clientVersionName;
	}
	public String getClientVersionName() {
		return clientVersionName;
	}
	public void setClientPackageName(String clientPackageName) {
		this.clientPackageName = clientPackageName;
	}
	public String getClientPackageName() {
		return clientPackageName;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImei() {
		return imei;
	}
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}
	public String getCuid() {
		return cuid;
	}
	public void setSystemVersionName(String systemVersionName) {
		this.systemVersionName = systemVersionName;
	}
	public String getSystemVersionName() {
		return systemVersionName;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getModel() {
		return model;
	}
	@Override
	public String toString() {
		return "CommonParam{" +
				"clientPackageName='" + clientPackageName + '\'' +
				", clientVersionCode=" + clientVersionCode +
				", clientVersionName='" + clientVersionName + '\'' +
				", imei='" + imei + '\'' +
				", cuid='" + cuid + '\'' +
				", systemVersionName='" + systemVersionName + '\'' +
				", model='" + model + '\'' +
				'}';
	}
	
	
}
