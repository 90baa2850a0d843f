/*
 * Builds and rebuilds an SQLite schema from an SQL script stored as a class-path resource. Create,
 * upgrade and downgrade all run the same sequence: a subclass hook to save rows, then the whole
 * script in one transaction, then a hook to restore rows. The script is split into statements at
 * semicolons before it runs. A missing, unreadable or empty script stops the database open with an
 * exception.
 */
package com.vallanix.hudapp.v3.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vallanix.hudapp.v3.util.FileUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Closeables;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AssetsSQLiteOpenHelper extends SQLiteOpenHelper {

    private final String mResName;
    private final int mVersion;

    /**
     * An empty resource name fails here, when the helper is built, rather than when the database
     * is first opened.
     */
    public AssetsSQLiteOpenHelper(Context context, String name, int version, String resName) {
        super(context, name, null, version);

        Preconditions.checkArgument(!TextUtils.isEmpty(resName));

        mResName = resName;
        mVersion = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database has no earlier version, so both versions passed to the hooks are the
        // current one.
        updateToCurrent(db, mVersion, mVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateToCurrent(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateToCurrent(db, oldVersion, newVersion);
    }

    /**
     * The order matters: rows are saved before the script runs and restored after it, and both
     * hooks receive the version pair unchanged.
     */
    private void updateToCurrent(SQLiteDatabase db, int oldVersion, int newVersion) {
        onSaveRecords(db, oldVersion, newVersion);
        executeSqlFromResource(db, mResName);
        onRestoreRecords(db, oldVersion, newVersion);
    }

    protected void onSaveRecords(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOP
    }

    protected void onRestoreRecords(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOP
    }

    private static void executeSqlFromResource(SQLiteDatabase db, String resName) {
        List<String> statements;

        try {
            statements = loadSqlFromResource(resName);
        } catch (IOException erro) {
            // The IOException becomes the unchecked SQLiteException, which stops the create or
            // upgrade callback that called this.
            throw new SQLiteException();
        }

        if (Utils.isNullOrEmpty(statements)) {
            throw new SQLiteException();
        }

        // One transaction covers the whole script, so a failing statement leaves none of the
        // earlier ones applied.
        db.beginTransaction();
        try {
            for (String sql : statements) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> loadSqlFromResource(String resName) throws IOException {
        InputStream sqlResStream = AssetsSQLiteOpenHelper.class.getResourceAsStream(resName);

        // A missing resource fails here, before any reading.
        Preconditions.checkNotNull(sqlResStream);

        try {
            String text = FileUtils.convertStreamToString(sqlResStream);
            List<String> sqlStatements = Lists.newArrayList();
            // Every ';' ends a statement. Example: "CREATE TABLE t(a); INSERT INTO t VALUES(1);"
            // followed by a newline splits into two statements and a blank tail, and the blank
            // tail is dropped.
            String[] statements = text.split(";");

            for (String statement : statements) {
                String s = (statement != null) ? statement.trim() : null;

                if (!TextUtils.isEmpty(s)) {
                    // Puts back the semicolon that the split removed.
                    sqlStatements.add(s + ";");
                }
            }

            return sqlStatements;
        } finally {
            Closeables.close(sqlResStream, true);
        }
    }
}
