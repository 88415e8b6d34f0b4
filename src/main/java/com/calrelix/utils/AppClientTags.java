package com.calrelix.utils;

/**
 * Client Tags to communicate with the user.
 */
public class AppClientTags {
}
