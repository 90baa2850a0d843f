/*
 * Static logger that routes every level method through one filter. Nothing goes out while logging
 * is off, and verbose and debug levels also need the debug switch. Each message that passes is
 * printed to logcat. When file logging is on and a path has been set, it is also appended to that
 * file with a timestamp. The switches are plain static fields read on each call, so a change
 * applies from the next message. writeFile can also be called on its own and ignores every switch.
 */
package com.belbetra.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: writes to logcat while logging is enabled, and also appends to the log file set by
 * setLogFile() while file logging is enabled. Calls without a tag use the tag "CldLog".
 */
public class CldLog {
    private static final String TAG = "CldLog";
    /**
     * Defaults: logcat output on, debug levels and file output off, no file path.
     */
    private static boolean logEnabled = true;
    private static boolean debugEnabled = false;
    /**
     * File output needs both this switch and a non-null logFile; either one alone writes nothing.
     */
    private static boolean fileLogEnabled = false;
    private static String logFile = null;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Debug level messages (d, debug, verbose, trace) go out only while this is on. */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    public static void setLogFile(String path) {
        logFile = path;
    }

    public static void a(String tag, String msg) { out(Log.ASSERT, tag, msg); }
    public static void d(String msg) { out(Log.DEBUG, TAG, msg); }
    public static void d(String tag, String msg) { out(Log.DEBUG, tag, msg); }
    public static void debug(String msg) { out(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, String msg) { out(Log.DEBUG, tag, msg); }
    public static void verbose(String msg) { out(Log.VERBOSE, TAG, msg); }
    public static void verbose(String tag, String msg) { out(Log.VERBOSE, tag, msg); }
    public static void trace(String msg) { out(Log.VERBOSE, TAG, msg); }
    public static void i(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void info(String msg) { out(Log.INFO, TAG, msg); }
    public static void info(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void tagInfo(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void log(String msg) { out(Log.INFO, TAG, msg); }
    public static void log(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void logWithTag(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void print(String msg) { out(Log.INFO, TAG, msg); }
    public static void write(String tag, String msg) { out(Log.INFO, tag, msg); }
    public static void w(String msg) { out(Log.WARN, TAG, msg); }
    public static void w(String tag, String msg) { out(Log.WARN, tag, msg); }
    public static void warn(String msg) { out(Log.WARN, TAG, msg); }
    public static void warn(String tag, String msg) { out(Log.WARN, tag, msg); }
    public static void tagWarn(String tag, String msg) { out(Log.WARN, tag, msg); }
    public static void e(String msg) { out(Log.ERROR, TAG, msg); }
    public static void e(String tag, String msg) { out(Log.ERROR, tag, msg); }
    public static void error(String msg) { out(Log.ERROR, TAG, msg); }

    /**
     * Writes content to a file whatever the log switches say: appends when append is true, else
     * replaces the file. Returns false if the file cannot be written.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        // Parent directories are created first; if that fails, opening the stream throws and the
        // method returns false.
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file, append);
            // Content is encoded as UTF-8; a null content throws inside the try and also yields
            // false.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static void out(int level, String tag, String msg) {
        // Android ranks VERBOSE and DEBUG below INFO, so with debugEnabled false d("x") is dropped
        // while i, w, e and a still print.
        if (!logEnabled || (level < Log.INFO && !debugEnabled)) {
            return;
        }
        if (msg == null) {
            msg = "null";
        }
        Log.println(level, tag, msg);
        if (fileLogEnabled && logFile != null) {
            // A new SimpleDateFormat is made per call because that class keeps mutable state and
            // must not be shared between threads.
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Locking on the class keeps lines from concurrent callers whole in the file; direct
            // writeFile calls do not take this lock.
            synchronized (CldLog.class) {
                writeFile(logFile, time + " " + tag + ": " + msg + "\r\n", true);
            }
        }
    }
}
