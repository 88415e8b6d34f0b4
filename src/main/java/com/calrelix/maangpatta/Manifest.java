/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.calrelix.maangpatta;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.calrelix.maangpatta.permission.C2D_MESSAGE";
    }
}
