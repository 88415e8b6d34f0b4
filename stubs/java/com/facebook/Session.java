// Stand-in for the Facebook SDK 3 Session: no Facebook sign-in, just the local account and graph read
// from the JSON file named by the system property "facebook.graph", else stubs/facebook-graph.json.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static volatile Session activeSession;

	private final JSONObject graph;
	private final SessionState state;
	private final String accessToken;
	private final Date expirationDate;

	private Session(JSONObject graph) {
		this.graph = graph;
		this.state = graph != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		this.accessToken = graph != null
				? graph.optJSONObject("me").optString("id") + "." + UUID.randomUUID().toString().replace("-", "")
				: null;
		this.expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		return openActiveSession(activity, allowLoginUI, callback);
	}

	// Opens at once and calls back on the calling thread.
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Exception error = null;
		JSONObject graph = null;
		String path = System.getProperty("facebook.graph", "stubs/facebook-graph.json");
		try {
			graph = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			if (graph.optJSONObject("me") == null || graph.getJSONObject("me").optString("id").isEmpty()) {
				throw new FacebookException("No account (\"me\" with an \"id\") in " + path);
			}
		} catch (Exception e) {
			graph = null;
			error = e instanceof FacebookException ? e : new FacebookException("Cannot read " + path + ": " + e);
		}
		Session session = new Session(graph);
		activeSession = session;
		if (callback != null) {
			callback.call(session, session.state, error);
		}
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	// Not called by the app; ParseFacebookUtils passes it on to Parse.
	public Date getExpirationDate() {
		return expirationDate;
	}

	// Sign-in never starts an activity, so there is never a result to handle.
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	JSONObject graph() {
		return graph;
	}
}
