/*
 * Opens SQLite databases whose files are unzipped from a download folder in the app cache into the
 * app's databases directory, and keeps one open handle per database name in a map.
 * getAssetsDatabaseManager returns null until initManager has run. AppPref.init must also have
 * run, because each open reads a per-database flag from preferences. getDatabase and
 * copyAndGetDatabase both reuse a cached handle; otherwise they extract the zip when the flag or
 * the file is missing, open the file and cache it. copyAssetsToFilesystem closes any cached handle
 * of that name before it overwrites the file.
 */
package com.vallanix.hudapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tellelia.btsdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsDatabaseManager {
	/** 管理数据库的对象 */
	private static AssetsDatabaseManager mInstance = null;
	/** 数据库文件所在目录 */
	private static String mDbPath = "";
	/** 数据库 */
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	private Context mContext = null;

	/**
	 * AssetsDatabaseManager管理类初始化
	 * */
	private AssetsDatabaseManager(Context context) {
		mContext = context;
		mDbPath = mContext.getFilesDir().getPath();
		// Takes the parent of the files directory and appends databases, so "/x/files" becomes
		// "/x/databases".
		mDbPath = mDbPath.substring(0, mDbPath.lastIndexOf("/")) + "/databases";
	}

	/** 初始化AssetsDatabaseManager的管理对象 */
	public static void initManager(Context context) {
		// A new application (a new process; under the test host, each test) gets a new manager.
		if (mInstance == null || mInstance.mContext != context) {
			// Closes the handles of the old manager before replacing it, since the new manager
			// starts with an empty map and could not reach them.
			closeAllDatabase();
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	/** 获取AssetsDatabaseManager实例对象单例 */
	public static AssetsDatabaseManager getAssetsDatabaseManager() {
		// Null until initManager has run.
		return mInstance;
	}

	/** 获取数据库,如果拥有则返回同一个数据库对象 */
	public SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase db = null;
		// Any extension is swapped for .db, so "car.zip" and "car.db" both give the key "car.db".
		String dbKey = getPrefix(dbName) + ".db";
		if (databases.get(dbKey) != null) {
			// 数据库已经存在的情况下，只需要返回databases中的数据库
			LogUtils.i(String.format("Return a database copy of %s.", dbKey));
			db = (SQLiteDatabase) databases.get(dbKey);
		} else if (mContext != null) {
			// 数据库不存在，则将数据库解压到数据库目录中
			LogUtils.i(String.format("Create database %s.", dbKey));
			String dbPath = getDatabaseFilePath();
			String dbFile = getDatabaseFile(dbKey);
			File file = new File(dbFile);
			// The preference under the database key records that a copy succeeded, and a missing
			// file forces a fresh extraction even when that flag is set.
			boolean flag = AppPref.getBoolValue(dbKey, false);
			if (!flag || !file.exists()) {
				File pathFile = new File(dbPath);
				if (!pathFile.exists()) {
					// 文件路径不存在的情况,创建输出文件夹
					if (!pathFile.mkdirs()) {// 是否创建成功
						LogUtils.i("Create \"" + dbPath + "\" failed!");
						return db;
					}
				}
				// When extraction fails this returns null without opening anything.
				if (!copyAssetsToFilesystem(dbKey, dbFile)) {
					LogUtils.i(String.format("Copy %s to %s failed!", dbKey,
							dbFile));
					return db;
				} else {
					LogUtils.i("------------copy success");
					AppPref.setBoolValue(dbKey, true);
				}

			}
			// NO_LOCALIZED_COLLATORS opens the file read-write without setting up the locale
			// metadata table, so a database built elsewhere without that table still opens.
			db = SQLiteDatabase.openDatabase(dbFile, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (db != null) {
				databases.put(dbKey, db);
			}
		}
		return db;
	}

	/** 解压下载的db文件到数据库目录中并返回数据库 */
	public SQLiteDatabase copyAndGetDatabase(String dbName) {
		SQLiteDatabase db = null;
		String dbKey = getPrefix(dbName) + ".db";
		if (databases.get(dbKey) != null) {

			// 数据库已经存在的情况下，只需要返回databases中的数据库
			LogUtils.i(String.format("Return a database copy of %s.", dbKey));
			db = (SQLiteDatabase) databases.get(dbKey);
		} else if (mContext != null) {
			// 数据库不存在，则将数据库解压到数据库目录中
			LogUtils.i(String.format("Create database %s.", dbKey));
			String dbPath = getDatabaseFilePath();
			String dbFile = getDatabaseFile(dbKey);
			File file = new File(dbFile);
			boolean flag = AppPref.getBoolValue(dbKey, false);
			if (!flag || !file.exists()) {
				File pathFile = new File(dbPath);
				if (!pathFile.exists()) {
					// 文件路径不存在的情况,创建输出文件夹
					if (!pathFile.mkdirs()) {// 是否创建成功
						LogUtils.i("Create \"" + dbPath + "\" failed!");
						return db;
					}
				}
				if (!copyAssetsToFilesystem(dbKey, dbFile)) {
					LogUtils.i(String.format("Copy %s to %s failed!", dbKey, dbFile));
					return db;
				} else {
					LogUtils.i("------------copy success");
					// Stores false here, not true, so once this handle is closed, the next
					// getDatabase or copyAndGetDatabase call for the key extracts the zip again.
					AppPref.setBoolValue(dbKey, false);
				}

			}
			db = SQLiteDatabase.openDatabase(dbFile, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if (db != null) {
				databases.put(dbKey, db);
			}
		}
		return db;
	}

	/** 获取数据库的名称 */
	private String getPrefix(String fileName) {
		// Cuts at the last dot, so "a.b.db" gives "a.b". For a name with no dot, lastIndexOf
		// returns -1 and substring throws StringIndexOutOfBoundsException.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	/** 获取数据库文件的路径 */
	private String getDatabaseFilePath() {
		return mDbPath;
	}

	/** 获取数据库文件的完整路径 */
	private String getDatabaseFile(String dbName) {
		return getDatabaseFilePath() + File.separator + dbName;
	}

	/** 从下载目录的压缩包中解压数据库到数据库目录 */
	public boolean copyAssetsToFilesystem(String dbSrc,
										  String dbDes) {
		// Entries keep their own names under the databases directory, so the zip must hold an entry
		// named exactly as the key; true only when dbDes was extracted.
		boolean result = true;
		ZipInputStream zin = null;
		OutputStream outStream = null;
		String desDir = getDatabaseFilePath();
		// 打开下载目录中数据库压缩包的输入流，准备解压
		String dir = CommonUtils.getDiskCacheDir(mContext);
		dir += "/CarPlayDownLoad/";
		// For dbSrc "car.db" the source is the cache dir followed by "/CarPlayDownLoad/car.zip".
		dir += getPrefix(dbSrc) + ".zip";
		LogUtils.i("Copy " + dir + " to " + dbDes);
		// The open handle of the database being replaced goes, so the next getDatabase opens the new file.
		closeDatabase(getPrefix(dbSrc) + ".db");
		try {
			InputStream inStream = new FileInputStream(dir);
			zin = new ZipInputStream(new BufferedInputStream(inStream));
			// The separator is appended so that a sibling folder such as "databases2" cannot pass
			// the prefix test below.
			String canonicalDesDir = new File(desDir).getCanonicalPath() + File.separator;
			ZipEntry ze = zin.getNextEntry();
			byte[] buffer = new byte[1024];
			while (ze != null) {
				String entryPath = desDir + File.separator + ze.getName();
				File file = new File(entryPath);
				LogUtils.i("Unzipping desDir = " + entryPath);
				// Entries whose canonical path leaves the databases directory, such as "../x.db",
				// are skipped rather than written.
				if (!file.getCanonicalPath().startsWith(canonicalDesDir)) {
					// 跳过指向解压目录之外的条目
					zin.closeEntry();
					ze = zin.getNextEntry();
					continue;
				}
				if (!ze.isDirectory()) {
					// Creates only the last path element, so a file entry inside a folder that no
					// earlier entry made throws IOException, and the whole copy then returns
					// false.
					file.createNewFile();
					outStream = new FileOutputStream(file);
					int count;
					while ((count = zin.read(buffer)) != -1) {
						outStream.write(buffer, 0, count);
					}
					outStream.close();
				} else
					file.mkdir();
				zin.closeEntry();
				ze = zin.getNextEntry();
			}
			zin.close();
			// A file that is no zip has no entries: nothing was extracted.
			result = new File(dbDes).exists();
		} catch (IOException e) {
			// A missing zip (FileNotFoundException) or any read or write error lands here; the
			// streams are closed and the result is false.
			e.printStackTrace();
			try {
				if (zin != null) {
					zin.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			result = false;
		}

		return result;
	}

	/** 关闭数据库 */
	public boolean closeDatabase(String dbfile) {
		// Takes the key with its .db suffix, such as "car.db", and returns false when no handle is
		// cached under it.
		if (databases.get(dbfile) != null) {
			SQLiteDatabase db = (SQLiteDatabase) databases.get(dbfile);
			db.close();
			databases.remove(dbfile);
			return true;
		}
		return false;
	}

	/** 关闭管理类中对应的所有数据库 */
	public static void closeAllDatabase() {
		LogUtils.i("closeAllDatabases.");
		// Does nothing before the first initManager call.
		if (mInstance != null) {
			for (SQLiteDatabase db : mInstance.databases.values()) {
				if (db != null) {
					db.close();
				}
			}
			mInstance.databases.clear();
		}
	}
}
