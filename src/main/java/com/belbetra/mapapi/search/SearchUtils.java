package com.belbetra.mapapi.search;

import android.text.TextUtils;

public class SearchUtils {
    /** True for a non-empty string of digits only. */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }
}
