package com.calrelix.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static String userName = null;

	/**
	 * Popup a Toast alert for the given message
	 * 
	 * @param ctx
	 *            the context
	 * 
	 * @param message
	 *            the message
	 */
	public static void showToastAlert(Context ctx, String message) {
		// Needs a Looper thread, normally the UI thread; use the UI-thread variant from background
		// threads.
		Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Popup a Toast alert for the given message on the UI thread
	 * 
	 * @param ctx
	 *            the activity
	 * 
	 * @param message
	 *            the message
	 */
	public static void showToastAlertOnUIThread(final Activity ctx, final String message) {
		// Callable from any thread; the toast is posted to the UI thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
