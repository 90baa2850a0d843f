/*
 * Serves the manufacturer-version table of the local SQLite database through content URIs, both
 * for the whole table and for single rows. The nested UriMatchItem registers each table's two URI
 * patterns once, when the class loads. Every query, insert, update and delete first resolves its
 * URI to an item, which gives the table name and tells whether a row id must be added to the
 * selection. All database work goes through one writable database, opened on first use from the
 * shared open helper. Changes that touch rows notify observers of the URI, and applyBatch runs a
 * whole batch inside one transaction.
 */
package com.vallanix.hudapp.v3.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vallanix.hudapp.v3.util.guava.Maps;
import com.vallanix.hudapp.v3.util.guava.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AidriveContentProvider extends ContentProvider {

    public static final String TAG = AidriveContentProvider.class.getSimpleName();

    /**
     * Shared helper instance set in onCreate; getSQLiteDatabase reads it, so no database call may
     * come before onCreate.
     */
    private AidriveSQliteOpenHelper mSQLiteOpenHelper;

    /**
     * Sqlite数据库
     */
    private volatile SQLiteDatabase mDatabase;

    // Register the URIs of each table with the matcher.
    static {
        // The counter starts at 1, so this first table gets code 1 for its directory URI and code
        // 2 for its row URI.
        new UriMatchItem(AidriveTables.FacturerVersionTable.TABLE_NAME,
                AidriveTables.FacturerVersionTable.TYPE_DIRS,
                AidriveTables.FacturerVersionTable.TYPE_ITEM);
    }

    /**
     * Pairs one table with its two UriMatcher codes and MIME types; each instance adds itself to
     * the static code map and the matcher when it is built, so creating one is enough to expose a
     * table.
     */
    private static class UriMatchItem {
        public static final int MATCH_TYPE_NONE = 0;
        public static final int MATCH_TYPE_DIRS = 1;
        public static final int MATCH_TYPE_ITEM = 2;

        private final String mTable;

        private final String mDirsType;
        private final int mDirsTarget;

        private final String mItemType;
        private final int mItemTarget;

        /**
         * Set by each match() call that finds this item and read back by getType(); one value is
         * shared by every caller of the same table.
         */
        private int mMatchType = MATCH_TYPE_NONE;

        /**
         * Returns the directory or row MIME type for the last match, or null while no match has
         * set a type.
         */
        public String getType() {
            String type = null;

            switch (mMatchType) {
                case MATCH_TYPE_DIRS:
                    type = mDirsType;
                    break;
                case MATCH_TYPE_ITEM:
                    type = mItemType;
                    break;
                default:
                    // NOP
            }

            return type;
        }

        public int getMatchType() {
            return mMatchType;
        }

        /**
         * Draws two consecutive codes from the counter, the directory code first, then registers
         * itself; the nested class's static fields are set up before this first runs, so the map
         * and the matcher already exist.
         */
        private UriMatchItem(String table, String dirsType, String itemType) {
            mTable = table;
            mDirsType = dirsType;
            mDirsTarget = sAtomicInteger.getAndIncrement();
            mItemType = itemType;
            mItemTarget = sAtomicInteger.getAndIncrement();
            add(this);
        }

        private static final HashMap<Integer, UriMatchItem> sMap = Maps.newHashMap();

        private static final AtomicInteger sAtomicInteger = new AtomicInteger(1);

        private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        /**
         * Looks the matcher code up in the code map; an unmatched URI gives UriMatcher.NO_MATCH
         * (-1), which is never a key because codes start at 1, so null comes back. Example:
         * .../manufacturer_verion/5 yields code 2, the row code, so the match type becomes item.
         */
        public static UriMatchItem match(Uri uri) {
            final int target = URI_MATCHER.match(uri);

            UriMatchItem item = sMap.get(target);

            if (item != null) {
                if (target == item.mDirsTarget) {
                    item.mMatchType = UriMatchItem.MATCH_TYPE_DIRS;
                } else if (target == item.mItemTarget) {
                    item.mMatchType = UriMatchItem.MATCH_TYPE_ITEM;
                } else {
                    item.mMatchType = UriMatchItem.MATCH_TYPE_NONE;
                }
            }

            return item;
        }

        /**
         * Keys the item under both of its codes, so either pattern leads back to it.
         */
        private static void add(UriMatchItem item) {
            sMap.put(item.mDirsTarget, item);
            sMap.put(item.mItemTarget, item);
            addURIMatcher(URI_MATCHER, AidriveTables.AUTHORITY, item.mTable, item.mDirsTarget, item.mItemTarget);
        }

        /**
         * The '#' wildcard accepts only a numeric last segment, so .../manufacturer_verion/abc
         * matches neither pattern.
         */
        private static void addURIMatcher(UriMatcher matcher,
                                          String authority,
                                          String table,
                                          int dirsTarget,
                                          int idTarget) {
            matcher.addURI(authority, table, dirsTarget);
            matcher.addURI(authority, table + "/#", idTarget);
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the database itself is opened later, on first
        // use.
        mSQLiteOpenHelper = AidriveSQliteOpenHelper.getSingleton(getContext());
        return true;
    }

    /**
     * Synchronized so that concurrent first calls open the database only once.
     */
    private synchronized SQLiteDatabase getSQLiteDatabase() {
        if (mDatabase == null) {
            mDatabase = mSQLiteOpenHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = getSQLiteDatabase();
        ContentProviderResult[] results;

        // The framework's applyBatch calls this provider's insert, update and delete, which all
        // use this same database, so they join this transaction; if any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every earlier change.
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return results;
    }

    @Override
    public String getType(Uri uri) {
        final UriMatchItem item = UriMatchItem.match(uri);
        // A URI outside the registered patterns gives null here instead of failing, as the data
        // methods below do.
        return item != null ? item.getType() : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final UriMatchItem item = UriMatchItem.match(uri);
        // An unregistered URI fails the state check before any database access.
        Preconditions.checkState(item != null);
        return tableInsertValues(uri, item.mTable, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection
            , String[] selectionArgs, String sortOrder) {
        final UriMatchItem item = UriMatchItem.match(uri);
        Preconditions.checkState(item != null);

        // For a row URI the id from the path is added to the caller's selection, so the query
        // reaches only that row; for a directory URI the selection is used as given.
        String select = isItemUri(item, uri)
                ? appendSelection(uri, selection) : selection;
        Preconditions.checkState(!TextUtils.isEmpty(item.mTable));
        return getSQLiteDatabase().query(item.mTable, projection , select
                , selectionArgs,null,null , sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values
            , String selection, String[] selectionArgs) {
        final UriMatchItem item = UriMatchItem.match(uri);
        Preconditions.checkState(item != null);

        String select = isItemUri(item, uri)
                ? appendSelection(uri, selection) : selection;
        return tableUpdateValues(uri, item.mTable, values, select , selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final UriMatchItem item = UriMatchItem.match(uri);
        Preconditions.checkState(item != null);

        String select = isItemUri(item, uri)
                ? appendSelection(uri, selection) : selection;
        return tableDeleteRecord(uri, item.mTable, select , selectionArgs);
    }

    private Uri tableInsertValues(Uri uri, String table, ContentValues values) {
        Preconditions.checkNotNull(uri);

        final SQLiteDatabase db = getSQLiteDatabase();
        // The new row id is appended to the request URI as given, so an insert at
        // .../manufacturer_verion that creates row 7 returns .../manufacturer_verion/7, and that
        // URI is the one notified.
        final long id = db.insert(table, null, values);
        Uri newUri = ContentUris.withAppendedId(uri, id);
        if (newUri != null) {
            final ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(newUri, null);
        }
        return newUri;
    }

    private int tableUpdateValues(Uri uri, String table, ContentValues values
            , String where, String[] whereArgs) {
        final SQLiteDatabase db = getSQLiteDatabase();
        final int result = db.update(table, values, where , whereArgs);

        // Observers are told only when at least one row changed, and they are told about the
        // request URI rather than a URI for each row.
        if (result > 0) {
            notifyUriChange(uri);
        }

        return result;
    }

    private int tableDeleteRecord(Uri uri, String table, String where, String[] whereArgs) {
        final SQLiteDatabase db = getSQLiteDatabase();
        final int result = db.delete(table, where, whereArgs);

        if (result > 0) {
            notifyUriChange(uri);
        }

        return result;
    }

    /**
     * Decides from this URI's own matcher code, compared with the item's row code.
     */
    private static boolean isItemUri(UriMatchItem item, Uri uri) {
        return UriMatchItem.URI_MATCHER.match(uri) == item.mItemTarget;
    }

    private void notifyUriChange(Uri uri) {
        final ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null);
    }

    /**
     * ContentUris.parseId reads the last path segment as a number. Example: id 5 with an empty
     * selection gives _id=5; with a selection of manufacturer='x' the two are joined through
     * Condition.appendAnd.
     */
    private String appendSelection(Uri uri, String selection) {
        final long id = ContentUris.parseId(uri);

        String where;

        if (TextUtils.isEmpty(selection)) {
            where = BaseColumns._ID + "=" + id;
        } else {
            final Condition condition = new Condition(selection);
            condition.appendAnd(BaseColumns._ID + "=" + id);
            where = condition.toString();
        }

        return where;
    }
}
