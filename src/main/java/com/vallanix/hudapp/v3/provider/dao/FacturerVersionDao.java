/*
 * Maps manufacturer version rows between the content provider and FacturerVersionEntity objects.
 * query reads every row in the table's sort order and turns the update_info JSON back into an
 * UpdateInfo. insert adds a new row. update rewrites only update_info on the rows that match
 * manufacturer, version and build time. The three methods share nothing but the ContentResolver
 * taken from the context at construction.
 */
package com.vallanix.hudapp.v3.provider.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity;
import com.vallanix.hudapp.v3.provider.AidriveTables.FacturerVersionTable;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.util.guava.Lists;

import java.util.List;

/**
 * Reads and writes the manufacturer version rows through the content provider. The update_info
 * column holds the pending update as JSON.
 */
public class FacturerVersionDao {

    private final ContentResolver mResolver;

    public FacturerVersionDao(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * All rows, newest first.
     */
    public List<FacturerVersionEntity> query() {
        List<FacturerVersionEntity> list = Lists.newArrayList();
        // Columns are read by index below, so PROJECTION must keep manufacturer, version, build
        // time and update info at positions 1 to 4; position 0 is not read. A null cursor gives an
        // empty list.
        Cursor cursor = mResolver.query(FacturerVersionTable.CONTENT_URI, FacturerVersionTable.PROJECTION,
                null, null, FacturerVersionTable.SORT_ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    FacturerVersionEntity entity = new FacturerVersionEntity();
                    entity.setManufacturer(cursor.getString(1));
                    entity.setVersion(cursor.getString(2));
                    entity.setBuildtime(cursor.getString(3));
                    String updateInfo = cursor.getString(4);
                    // An empty or null update_info leaves the entity's update info null rather
                    // than being parsed.
                    if (!TextUtils.isEmpty(updateInfo)) {
                        entity.setUpdateInfo(JSON.parseObject(updateInfo, UpdateInfoEntity.UpdateInfo.class));
                    }
                    list.add(entity);
                }
            } finally {
                // Closing in finally releases the cursor even when parsing throws on a malformed
                // update_info; the exception still reaches the caller.
                cursor.close();
            }
        }
        return list;
    }

    public void insert(FacturerVersionEntity entity) {
        ContentValues values = new ContentValues();
        values.put(FacturerVersionTable.MANUFACTURER, entity.getManufacturer());
        values.put(FacturerVersionTable.PRODUCT_VERSION, entity.getVersion());
        values.put(FacturerVersionTable.VERSION_TIME, entity.getBuildtime());
        // Without update info the column is left out of the values, so this insert does not set
        // it.
        if (entity.getUpdateInfo() != null) {
            values.put(FacturerVersionTable.UPDATE_INFO, JSON.toJSONString(entity.getUpdateInfo()));
        }
        mResolver.insert(FacturerVersionTable.CONTENT_URI, values);
    }

    /**
     * Stores the entity's pending update (null clears it) on the rows of its manufacturer, version and build time.
     */
    public void update(FacturerVersionEntity entity) {
        ContentValues values = new ContentValues();
        // Only this column changes. Manufacturer, version and build time act as the match key, so
        // all three must equal the stored strings exactly or no row is updated.
        values.put(FacturerVersionTable.UPDATE_INFO, entity.getUpdateInfo() == null ? null : JSON.toJSONString(entity.getUpdateInfo()));
        mResolver.update(FacturerVersionTable.CONTENT_URI, values, FacturerVersionTable.MANUFACTURER + "=? AND "
                        + FacturerVersionTable.PRODUCT_VERSION + "=? AND " + FacturerVersionTable.VERSION_TIME + "=?",
                new String[]{entity.getManufacturer(), entity.getVersion(), entity.getBuildtime()});
    }
}
