/*
 * Mutable bean for one recorder. The SSID is fixed at construction. Session ids, the Wi-Fi
 * password, recording and camera settings, firmware details and TF card space are filled in
 * through setters.
 */
package com.vallanix.hudapp.v3.model;

/**
 * The recorder the app is connected to: session, Wi-Fi, configuration and TF card capacity (MB).
 */
public class X1Device {

    /**
     * Final and set only by the constructor, so a device object never changes network; another
     * SSID needs a new object.
     */
    private final String ssid;
    /** Password of the recorder's camera session; none is configured, so it stays empty. */
    private final String password = "";
    /**
     * sid and uid stay 0 and null until set; nothing here checks them.
     */
    private int sid;
    private String uid;
    /**
     * Starts empty, not null, so getSsidpwd gives a string before any setter runs.
     */
    private String ssidpwd = "";
    /**
     * The recording and camera settings are stored as the integers passed in; this class checks no
     * range.
     */
    private int record_switch;
    private int record_sound;
    private int record_quality;
    private int record_duration;
    private int watermark;
    private int smartDetect;
    private int gSensor_sensitivity;
    private int crash_sensitivity;
    private int short_record;
    /**
     * manufacturer, otaVersion, firmware_version and buildTime are free text, kept exactly as
     * given.
     */
    private String manufacturer;
    private String otaVersion;
    /**
     * remain and total share the MB unit, so used space is total minus remain: total 30000 and
     * remain 12000 give 18000.
     */
    private long remain;
    private long total;
    private int state;
    private String ip;
    private int photo_quality;
    private int white_balance;
    private int exposure;
    private int boot_record;
    private int language;
    private int record_delay_tm;
    private int take_photo;
    private String firmware_version;
    private String buildTime;

    public X1Device(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSsidpwd() {
        return ssidpwd;
    }

    public void setSsidpwd(String ssidpwd) {
        this.ssidpwd = ssidpwd;
    }

    public int getRecord_switch() {
        return record_switch;
    }

    public void setRecord_switch(int record_switch) {
        this.record_switch = record_switch;
    }

    public int getRecord_sound() {
        return record_sound;
    }

    public void setRecord_sound(int record_sound) {
        this.record_sound = record_sound;
    }

    public int getRecord_quality() {
        return record_quality;
    }

    public void setRecord_quality(int record_quality) {
        this.record_quality = record_quality;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public int getWatermark() {
        return watermark;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }

    public int getSmartDetect() {
        return smartDetect;
    }

    public void setSmartDetect(int smartDetect) {
        this.smartDetect = smartDetect;
    }

    public int getgSensor_sensitivity() {
        return gSensor_sensitivity;
    }

    public void setgSensor_sensitivity(int gSensor_sensitivity) {
        this.gSensor_sensitivity = gSensor_sensitivity;
    }

    public int getCrash_sensitivity() {
        return crash_sensitivity;
    }

    public void setCrash_sensitivity(int crash_sensitivity) {
        this.crash_sensitivity = crash_sensitivity;
    }

    public int getShort_record() {
        return short_record;
    }

    public void setShort_record(int short_record) {
        this.short_record = short_record;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getOtaVersion() {
        return otaVersion;
    }

    public void setOtaVersion(String otaVersion) {
        this.otaVersion = otaVersion;
    }

    public long getRemain() {
        return remain;
    }

    public void setRemain(long remain) {
        this.remain = remain;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPhoto_quality(int photo_quality) {
        this.photo_quality = photo_quality;
    }

    public void setWhite_balance(int white_balance) {
        this.white_balance = white_balance;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setBoot_record(int boot_record) {
        this.boot_record = boot_record;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setRecord_delay_tm(int record_delay_tm) {
        this.record_delay_tm = record_delay_tm;
    }

    public void setTake_photo(int take_photo) {
        this.take_photo = take_photo;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }
}
