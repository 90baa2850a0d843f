package com.belbetra.kclan.env;

/**
 * Data-flow counters the kclan library fills in (CldKclanEnv.getDataFlow). Its layout
 * belongs to the native library; no Java code reads it.
 */
public class CldDataFlow {
}
