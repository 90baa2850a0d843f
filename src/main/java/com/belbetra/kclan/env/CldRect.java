package com.belbetra.kclan.env;

/**
 * World rectangle asked for by the kclan library (CldKclanEnvJni.getWinWorldRect). Its layout
 * belongs to the native library; no Java code reads it.
 */
public class CldRect {
}
