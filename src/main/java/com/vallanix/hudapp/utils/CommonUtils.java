package com.vallanix.hudapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Small helpers shared by the screens and the service.
 */
public class CommonUtils {
	private static long sLastClickTime = 0;

	/** Navigation type from the "navi_setting" preference: "baidu" is 0, anything else ("kld", the default) is 1. */
	public static int getNaviType() {
		return "baidu".equals(AppPref.getStringValue("navi_setting", "kld")) ? 0 : 1;
	}

	/** True when called again within ms of the last accepted click. */
	public static synchronized boolean isFastClick(long ms) {
		long now = System.currentTimeMillis();
		if (now - sLastClickTime < ms) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	/** A byte count as B, KB, MB or GB. */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** The external cache dir when the card is mounted, else the internal cache dir. */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/** Size of a file or a whole folder in KB. */
	public static double getFileOrFolderSize(String path) {
		return sizeOf(new File(path)) / 1024.0;
	}

	private static long sizeOf(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteAll(String path) {
		deleteAll(new File(path));
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	public static String getAppVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** The low byte of an int. */
	public static byte int2Byte(int value) {
		return (byte) (value & 0xFF);
	}
}
