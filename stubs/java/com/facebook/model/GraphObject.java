// Stand-in for the Facebook SDK 3 GraphObject: one object of the local graph.
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
