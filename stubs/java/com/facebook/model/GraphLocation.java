// Stand-in for the Facebook SDK 3 GraphLocation (the app only declares a field of this type).
package com.facebook.model;

public interface GraphLocation extends GraphObject {
}
