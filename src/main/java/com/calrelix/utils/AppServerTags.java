/*
 * Declares an empty public class with no fields or methods.
 */
package com.calrelix.utils;

public class AppServerTags {
}
