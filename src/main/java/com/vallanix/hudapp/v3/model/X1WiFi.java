/*
 * Record of a scanned network with fixed name, password, signal strength, auth and secured flag,
 * plus a saved flag that can change.
 */
package com.vallanix.hudapp.v3.model;

/**
 * One Wi-Fi network from a scan. The auth names are the markers found in ScanResult.capabilities.
 */
public class X1WiFi {

    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    /**
     * This marker contains both the WPA and WPA2 text, so a contains check for either shorter name
     * also matches it.
     */
    public static final String WPA_WPA2 = "WPA/WPA2";
    public static final String OPEN = "OPEN";

    private final String name;
    private final String pwd;
    private final int strength;
    private final String auth;
    /**
     * Passed in on its own; the constructor does not derive it from auth.
     */
    private final boolean secured;
    /**
     * The only field that can change after construction; false until setSaved.
     */
    private boolean saved;

    public X1WiFi(String name, String pwd, int strength, String auth, boolean secured) {
        this.name = name;
        this.pwd = pwd;
        this.strength = strength;
        this.auth = auth;
        this.secured = secured;
    }

    public String getName() {
        return name;
    }

    public int getStrength() {
        return strength;
    }

    public boolean isSecured() {
        return secured;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
