package com.belbetra.kclan.ktmc;

/**
 * A roaming broadcast event (CldKtmcJni.getRoamEvt). Its layout belongs to the native
 * library; no Java code reads it.
 */
public class CldRoamEvent {
}
