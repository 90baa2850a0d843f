package com.belbetra.kclan.env;

/**
 * One online statistics record handed to the kclan library
 * (CldKclanEnv.reportOnlineStats). Its layout belongs to the native library; no Java code reads it.
 */
public class CldOnlineStatItem {
}
