/*
 * Holds the content authority, URIs, MIME types and column names that clients and the provider
 * share for the manufacturer-version table.
 */
package com.vallanix.hudapp.v3.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.vallanix.hudapp.v3.util.guava.Preconditions;

public class AidriveTables {

    public static final String TAG = AidriveTables.class.getSimpleName();

    public static final String AUTHORITY = "com.vallanix.v3.provider";

    /**
     * Always fails its state check, so the class never gets an instance.
     */
    private AidriveTables() {
        Preconditions.checkState(false);
    }

    private static Uri createContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private static String createDirsType(String table) {
        return "vnd.vallanix.cursor.dir/" + table;
    }

    private static String createItemType(String table) {
        return "vnd.vallanix.cursor.item/" + table;
    }

    public interface FacturerVersionTable extends BaseColumns {

        /**
         * Used both as the SQL table name and as the URI path segment, so the two must agree.
         */
        String TABLE_NAME = "manufacturer_verion";

        Uri CONTENT_URI = AidriveTables.createContentUri(TABLE_NAME);

        String TYPE_DIRS = AidriveTables.createDirsType(TABLE_NAME);

        String TYPE_ITEM = AidriveTables.createItemType(TABLE_NAME);

        String MANUFACTURER = "manufacturer";
        String PRODUCT_VERSION = "product_version";
        String VERSION_TIME = "version_build_time";
        String UPDATE_INFO = "update_info";

        /**
         * Lists the table's id and its four data columns, for use as a query projection.
         */
        static final String[] PROJECTION = new String[] {
                _ID,
                MANUFACTURER,
                PRODUCT_VERSION,
                VERSION_TIME,
                UPDATE_INFO
        };

        /**
         * Puts the highest row id first.
         */
        String SORT_ORDER = _ID + " DESC";
    }
}
