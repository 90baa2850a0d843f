/*
 * Collects delete, insert and update operations against one content URI and sends them to that
 * URI's provider in a single applyBatch call. Operations run in the order they were added. The
 * list is kept after apply, so an instance can be reused only after reset. When the URI belongs to
 * AidriveContentProvider, the whole batch runs in one database transaction there.
 */
package com.vallanix.hudapp.v3.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.util.guava.Preconditions;

import java.util.ArrayList;

public class BatchOperation {

    private final Uri mUri;
    private final ArrayList<ContentProviderOperation> mList;

    public BatchOperation(Uri uri) {
        mList = Lists.newArrayList();
        mUri = Preconditions.checkNotNull(uri);
    }

    public void reset() {
        mList.clear();
    }

    /**
     * Unlike the insert and update builders, a delete is always queued; the where clause and
     * arguments are passed on as given.
     */
    public void newDelete(String whereClause, String[] whereArgs) {
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(mUri);
        builder.withSelection(whereClause, whereArgs);
        mList.add(builder.build());
    }

    /**
     * Null values are ignored silently, and nothing is queued.
     */
    public void newInsert(ContentValues values) {
        if (values != null) {
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(mUri);
            builder.withValues(values);
            mList.add(builder.build());
        }
    }

    /**
     * Targets the row URI, for example .../manufacturer_verion/3 for id 3, which the provider
     * turns into a selection of _id=3.
     */
    public void newUpdate(long id, ContentValues values) {
        if (values != null) {
            final Uri uri = ContentUris.withAppendedId(mUri, id);
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
            builder.withValues(values);
            mList.add(builder.build());
        }
    }

    public void newUpdate(ContentValues values, String whereClause, String[] whereArgs) {
        if (values != null) {
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(mUri);
            builder.withValues(values);
            builder.withSelection(whereClause, whereArgs);
            mList.add(builder.build());
        }
    }

    /**
     * Returns true only when the whole batch was applied; remote, operation and SQLite failures
     * are printed and reported as false, while any other exception propagates.
     */
    public boolean apply(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        boolean ret = false;

        try {
            // The authority comes from the URI given at construction, so every operation goes to
            // that one provider.
            contentResolver.applyBatch(mUri.getAuthority(), mList);
            ret = true;
        } catch (RemoteException
                | OperationApplicationException
                | SQLiteException erro) {
            erro.printStackTrace();
        }

        return ret;
    }
}
