package com.belbetra.kclan.ktmc;

/**
 * Shape points of a traffic event (CldKtmcJni.getEventShape). Its layout belongs to the native
 * library; no Java code reads it.
 */
public class CldEventShape {
}
