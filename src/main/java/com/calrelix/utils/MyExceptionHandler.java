package com.calrelix.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * On an uncaught exception, prints the trace, starts the given activity anew and ends the process.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Activity activity;
	private Class<?> restartClass;

	public MyExceptionHandler(Activity activity, Class<?> restartClass) {
		this.activity = activity;
		this.restartClass = restartClass;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		exception.printStackTrace();
		Intent intent = new Intent(activity, restartClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
