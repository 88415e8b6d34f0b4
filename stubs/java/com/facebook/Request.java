// Stand-in for the Facebook SDK 3 Request: answers GET /me, /me/friends and /me/invitable_friends
// from the session's local graph (see Session).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	/**
	 * Parameters and the HTTP method are dropped in this stub, whereas the SDK sends them with the
	 * Graph request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "/me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			}
		});
	}

	// Calls back on the calling thread.
	public Response executeAndWait() {
		Response response = answer();
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}

	// Works on a background thread and calls back on the main thread.
	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = answer();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onCompleted(response);
						}
					}
				});
			}
		}, "facebook-request").start();
	}

	private Response answer() {
		if (session == null || session.getState() != SessionState.OPENED) {
			return new Response(null, new FacebookException("Session is not open"));
		}
		String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
		JSONObject graph = session.graph();
		try {
			if (path.equals("me")) {
				return new Response(graph.getJSONObject("me"), null);
			}
			if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
				JSONArray list = graph.optJSONArray(path.substring(3));
				return new Response(new JSONObject().put("data", list != null ? list : new JSONArray()), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookException(e.toString()));
		}
		// Any other path gives an error here, where the SDK would query the Graph API over the
		// network.
		return new Response(null, new FacebookException("Unknown graph path " + graphPath));
	}
}
