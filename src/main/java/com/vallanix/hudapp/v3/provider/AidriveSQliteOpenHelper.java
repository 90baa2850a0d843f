/*
 * Supplies the one shared database helper for aidrive_data.db at version 1; its schema comes from
 * the bundled SQL script.
 */
package com.vallanix.hudapp.v3.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AidriveSQliteOpenHelper extends AssetsSQLiteOpenHelper {

    private static final String DATABASE_NAME = "aidrive_data.db";

    /**
     * 数据库版本号.
     */
    public static final int DATABASE_VERSION = 1;

    private static AidriveSQliteOpenHelper mSingleton;

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls return it and
     * ignore the context passed.
     */
    public static synchronized AidriveSQliteOpenHelper getSingleton(Context context) {
        if (mSingleton == null) {
            mSingleton = new AidriveSQliteOpenHelper(context);
        }
        return mSingleton;
    }

    public AidriveSQliteOpenHelper (Context context) {
        // The leading slash makes this an absolute class-path resource name, read by
        // Class.getResourceAsStream in the base class.
        super(context, DATABASE_NAME, DATABASE_VERSION, "/assets/aidrive_sql.ini");
    }

    /**
     * Both hooks only delegate to the base class, whose versions do nothing, so no rows are
     * carried across a version change.
     */
    @Override
    protected void onSaveRecords(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onSaveRecords(db, oldVersion, newVersion);
    }

    @Override
    protected void onRestoreRecords(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onRestoreRecords(db, oldVersion, newVersion);
    }
}
