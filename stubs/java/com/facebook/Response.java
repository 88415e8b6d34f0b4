// Stand-in for the Facebook SDK 3 Response: a Graph object of the local graph, or an error.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
	private final GraphObject graphObject;
	private final FacebookException error;

	Response(JSONObject json, FacebookException error) {
		this.graphObject = json != null ? new JsonGraphObject(json) : null;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
	}

	// A JSON object of the graph (/me gives a GraphUser); getProperty gives the JSON value,
	// so a JSONArray's toString is its JSON text.
	private static final class JsonGraphObject implements GraphUser {
		private final JSONObject json;

		JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}
}
