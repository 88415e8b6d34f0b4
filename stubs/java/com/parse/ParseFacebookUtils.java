// Stand-in for Parse's Facebook SDK 3 helper (ParseFacebookUtils), which the served Parse jar lacks:
// logs in to Parse with the open Facebook stand-in session's id and token ("facebook" authData).
package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import bolts.Continuation;
import bolts.Task;

public final class ParseFacebookUtils {
	private ParseFacebookUtils() {
	}

	// The stand-in session opens without an activity, so there is nothing to finish.
	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}

	// Calls back on the main thread: the user, or the error; no open session gives (null, null).
	public static void logIn(Activity activity, final LogInCallback callback) {
		final Session session = Session.getActiveSession();
		if (session == null || session.getState() != SessionState.OPENED) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.done(null, null);
				}
			});
			return;
		}
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user == null || user.getId() == null) {
					callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
							"Facebook /me failed: " + response));
					return;
				}
				SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				iso.setTimeZone(TimeZone.getTimeZone("UTC"));
				Map<String, String> authData = new HashMap<String, String>();
				authData.put("id", user.getId());
				authData.put("access_token", session.getAccessToken());
				authData.put("expiration_date", iso.format(session.getExpirationDate()));
				ParseUser.logInWithInBackground("facebook", authData).continueWith(
						new Continuation<ParseUser, Void>() {
							@Override
							public Void then(Task<ParseUser> task) {
								Exception error = task.getError();
								if (error == null) {
									callback.done(task.getResult(), null);
								} else {
									callback.done(null, error instanceof ParseException
											? (ParseException) error : new ParseException(error));
								}
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR);
			}
		}).executeAsync();
	}
}
