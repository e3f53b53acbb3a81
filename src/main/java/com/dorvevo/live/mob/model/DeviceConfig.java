/*
 * Holds device and install facts as plain fields, each set through its own setter. Strings stay
 * null, ints stay 0 and the boolean stays false until set. Nothing here derives, checks or caches
 * a value, so whoever collects the facts must set every field that a request header reads.
 * toString prints every field except desKey.
 */
package com.dorvevo.live.mob.model;

/**
 * Device and install facts collected once by AMApplication.initDeviceInfo and sent in the
 * request headers.
 */
public class DeviceConfig {
    private String simId;
    private String imei;
    private String mac;
    private String model;
    private String version;
    private int versionCode;
    /**
     * The only field that toString leaves out. It has a getter and setter like the rest.
     */
    private String desKey;
    /**
     * Has a setter but no getter, so toString is the only reader here. Until set, it reads false.
     */
    private boolean emulator;
    /**
     * Like emulator, it can be set but not read back, except through toString.
     */
    private String firmware;
    /**
     * Plain int with no range check. A value of 0 means it was never set.
     */
    private int sdkVersion;
    private String abi;
    private String resolution;
    private String density;
    private String userUuid;
    private String cuid;

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDesKey() {
        return desKey;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAbi() {
        return abi;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    @Override
    public String toString() {
        // Each string is quoted and each number or boolean is printed bare. An unset string
        // appears as 'null'.
        return "DeviceConfig{" +
                "simId='" + simId + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", emulator=" + emulator +
                ", firmware='" + firmware + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", abi='" + abi + '\'' +
                ", resolution='" + resolution + '\'' +
                ", density='" + density + '\'' +
                ", userUuid='" + userUuid + '\'' +
                ", cuid='" + cuid + '\'' +
                '}';
    }
}
