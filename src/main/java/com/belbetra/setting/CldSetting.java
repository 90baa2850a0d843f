/*
 * Typed getters and putters all go through one string-valued preferences file. Getters read the
 * raw string and parse it; putters convert with String.valueOf and commit synchronously. Every
 * read falls back to the caller's default when there is no context, no value, a non-string value
 * or text that does not parse.
 */
package com.belbetra.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbetra.base.CldBase;

/**
 * Persistent key/value settings of the SDK, kept in the app's SharedPreferences "cldsetting".
 * Values are stored as text, so a key written as one type can be read as another. Before
 * CldBase is initialised reads give the default and writes are dropped.
 */
public class CldSetting {
    private static final String NAME = "cldsetting";

    private static SharedPreferences prefs() {
        Context ctx = CldBase.getAppContext();
        return ctx == null ? null : ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return null;
        }
        try {
            // A key written by other code with a non-string type makes getString throw
            // ClassCastException; that case is treated as absent.
            return sp.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static String getString(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            String value = get(key);
            // For example, stored "42" gives 42, while "4.2" or "abc" throws NumberFormatException
            // and gives def.
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            String value = get(key);
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key);
        // Boolean.parseBoolean never throws: any text other than "true" in any case, such as "1",
        // reads as false rather than def.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static void put(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit writes on the calling thread before returning; SharedPreferences treats a
            // null value as removing the key.
            sp.edit().putString(key, value).commit();
        }
    }

    public static void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public static void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public static void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }
}
