package com.belbetra.kclan.ktmc;

/**
 * A traffic event reported by the user (CldKtmcJni.reportEvent). Its layout belongs to the native
 * library; no Java code reads it.
 */
public class CldReportEventInfo {
}
