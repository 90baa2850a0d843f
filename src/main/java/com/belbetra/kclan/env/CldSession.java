package com.belbetra.kclan.env;

/**
 * Login session the kclan library reads and writes (CldKclanEnv.getSession/setSession).
 * Its layout belongs to the native library; no Java code reads it.
 */
public class CldSession {
}
