// Stand-in for the Facebook SDK 3 GraphUser: the signed-in account as read from /me.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
