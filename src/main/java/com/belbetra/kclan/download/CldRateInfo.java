package com.belbetra.kclan.download;

/**
 * Download rate filled in by the native downloader (CldDownloader.getDownRate). Its layout
 * belongs to the native library; no Java code reads it.
 */
public class CldRateInfo {
}
