package com.belbetra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.belbetra.base.CldBase;

import java.security.MessageDigest;

/**
 * Facts about the app's own package, through the CldBase context.
 */
public class CldPackage {

    private static PackageInfo info(int flags) {
        Context ctx = CldBase.getAppContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return CldBase.getAppContext().getPackageName();
    }

    /** versionName, e.g. "1.0.3"; "" if unknown. */
    public static String getAppVersion() {
        PackageInfo pi = info(0);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = info(0);
        return pi == null ? 0 : pi.versionCode;
    }

    /**
     * The app's identity as "SHA1 of the signing certificate (colon-separated hex);package name",
     * the pair that an API key is bound to. Without a signature only ";package name" remains.
     */
    public static String getSafeCode() {
        StringBuilder sb = new StringBuilder();
        PackageInfo pi = info(PackageManager.GET_SIGNATURES);
        if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
            try {
                Signature sig = pi.signatures[0];
                byte[] sha1 = MessageDigest.getInstance("SHA1").digest(sig.toByteArray());
                for (int i = 0; i < sha1.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", sha1[i] & 0xff));
                }
            } catch (Exception e) {
            }
        }
        return sb.append(';').append(getPackageName()).toString();
    }

    public static String getSafeCodeMD5() {
        return CldAlg.getMd5(getSafeCode().getBytes());
    }
}
