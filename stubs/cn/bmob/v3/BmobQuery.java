// Stand-in for the Bmob cloud backend SDK (can't be had): a query answered from the table's file in the backend's folder (see Bmob), filtered, grouped and aggregated as asked.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindStatisticsListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the SDK, which sends the query to the Bmob cloud, findStatistics reads the whole table
 * file on a worker thread. It keeps rows whose values equal every addWhereEqualTo pair once both
 * are turned into strings, groups them by the groupby columns and keeps each max column's largest
 * number, then posts the answer or error to the main thread.
 */
public class BmobQuery<T> {
    private final Map<String, Object> mEqual = new LinkedHashMap<String, Object>();
    private String[] mMax = new String[0];
    private String[] mGroupBy = new String[0];

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mEqual.put(key, value);
        return this;
    }

    public void max(String[] columns) {
        mMax = columns;
    }

    public void groupby(String[] columns) {
        mGroupBy = columns;
    }

    /**
     * Answers a JSONArray with one object per group: its groupby columns and "_max" + Column for
     * each max column; null when no row matches.
     */
    public void findStatistics(Context context, Class<?> table, final FindStatisticsListener listener) {
        final File file = new File(Bmob.dataDir(context), table.getSimpleName() + ".json");
        Bmob.async(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray result = statistics(new JSONArray(Bmob.readText(file)));
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(Bmob.ERROR_NO_BACKEND, e.toString());
                        }
                    });
                }
            }
        });
    }

    private JSONArray statistics(JSONArray rows) throws JSONException {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!matches(row)) {
                continue;
            }
            JSONArray key = new JSONArray();
            for (String column : mGroupBy) {
                key.put(row.opt(column));
            }
            JSONObject group = groups.get(key.toString());
            if (group == null) {
                group = new JSONObject();
                for (String column : mGroupBy) {
                    group.putOpt(column, row.opt(column));
                }
                groups.put(key.toString(), group);
            }
            for (String column : mMax) {
                String name = "_max" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
                Object value = row.opt(column);
                if (value instanceof Number && (!group.has(name)
                        || ((Number) value).doubleValue() > group.getDouble(name))) {
                    group.put(name, value);
                }
            }
        }
        if (groups.isEmpty()) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (JSONObject group : groups.values()) {
            result.put(group);
        }
        return result;
    }

    private boolean matches(JSONObject row) {
        for (Map.Entry<String, Object> e : mEqual.entrySet()) {
            if (!String.valueOf(e.getValue()).equals(String.valueOf(row.opt(e.getKey())))) {
                return false;
            }
        }
        return true;
    }
}
