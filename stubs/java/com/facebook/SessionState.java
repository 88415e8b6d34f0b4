// Stand-in for the Facebook SDK 3 SessionState: whether the local account's session opened.
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED
}
