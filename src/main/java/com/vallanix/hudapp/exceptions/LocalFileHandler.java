/*
 * Records a crash for the BaseExceptionHandler chain by writing time, thread name, device make,
 * model and Android release, then the stack trace, to a new file. Returns false when the log
 * folder can't be made, the file can't be opened, or a write failed; the base class forwards the
 * crash either way.
 */
package com.vallanix.hudapp.exceptions;

import android.content.Context;
import android.os.Build;

import com.vallanix.hudapp.utils.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the trace of an uncaught exception to a file of its own in
 * &lt;disk cache dir&gt;/log, named crash-&lt;time&gt;.log.
 */
public class LocalFileHandler extends BaseExceptionHandler {
	private final Context mContext;

	public LocalFileHandler(Context context) {
		mContext = context;
	}

	@Override
	public boolean handleException(Thread thread, Throwable ex) {
		Date now = new Date();
		File dir = new File(CommonUtils.getDiskCacheDir(mContext) + "/log");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// The name goes down to milliseconds, so two crashes within one second still get separate
		// files.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(new File(dir, name)));
			pw.println("time: " + now);
			pw.println("thread: " + thread.getName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
			// PrintWriter swallows IOExceptions, so checkError, which also flushes, is the only
			// sign that a write failed.
			return !pw.checkError();
		} catch (IOException e) {
			return false;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
