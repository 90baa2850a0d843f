package com.belbetra.kclan.download;

/**
 * A file to add to the download task (CldDownloader.createTask). Its layout belongs to the
 * native library; no Java code reads it.
 */
public class CnvDownFileInfo {
}
