/*
 * Keeps the last Toast in a static field so each new message first cancels the one on screen, then
 * shows a short toast built on the application context.
 */
package com.vallanix.hudapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One reusable Toast: a new message replaces the one on screen.
 */
public class ToastUtil {
	private static Toast sToast = null;

	public static void showMessage(Context context, int resId) {
		showMessage(context, context.getString(resId));
	}

	public static void showMessage(Context context, String msg) {
		// Cancelling first makes the new text replace the visible toast at once rather than wait
		// behind it.
		cancelCurrentToast();
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}

	public static void cancelCurrentToast() {
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}
}
