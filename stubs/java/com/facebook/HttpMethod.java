// Stand-in for the Facebook SDK 3 HttpMethod: the verbs a Graph request names.
package com.facebook;

public enum HttpMethod {
	GET
}
