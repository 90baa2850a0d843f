package com.vallanix.hudapp.h6.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallanix.hudapp.utils.AssetsDatabaseManager;

/**
 * ModelSqlite
 * 获取sqlite区域
 */
public class ModelSqlite {
    /**
     * Static, so the opened database and its flag are shared by every ModelSqlite instance.
     */
    static SQLiteDatabase mDb = null;
    static boolean blDBOpened = false;

    /**
     * Opens area.zip through AssetsDatabaseManager on the first call, and again when the shared
     * handle was closed or the last open failed; otherwise mDb is left as it is.
     */
    public void openDatabase(Context vContext) {
        if (!blDBOpened || mDb == null || !mDb.isOpen()) {
            AssetsDatabaseManager.initManager(vContext);
            AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
            mDb = mg.getDatabase("area.zip");
            blDBOpened = true;
        }
    }

    public void closeDB() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Needs openDatabase to have run first; the caller owns the returned Cursor and closes it.
     */
    public Cursor query(String strSql) {
        return mDb.rawQuery(strSql, null);
    }

    public Cursor query() {
        return null;
    }

    public void add() {
    }

    public void modify() {
    }

    public void delete() {
    }


}
