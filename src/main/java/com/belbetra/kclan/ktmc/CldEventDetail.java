package com.belbetra.kclan.ktmc;

/**
 * Details of a traffic event (CldKtmc.getEventDetail). Its layout belongs to the native
 * library; no Java code reads it.
 */
public class CldEventDetail {
}
