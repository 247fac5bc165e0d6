/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.belrinix.shrine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrinix.shrine.permission.C2D_MESSAGE";
    }
}
