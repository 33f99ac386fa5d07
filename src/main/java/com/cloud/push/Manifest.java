/*
 * Holds the push package's C2D_MESSAGE permission name as a constant string.
 */
package com.cloud.push;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.cloud.push.permission.C2D_MESSAGE";
    }
}
