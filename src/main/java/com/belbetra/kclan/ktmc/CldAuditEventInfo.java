package com.belbetra.kclan.ktmc;

/**
 * A user's audit of a traffic event (CldKtmcJni.auditEvent). Its layout belongs to the native
 * library; no Java code reads it.
 */
public class CldAuditEventInfo {
}
