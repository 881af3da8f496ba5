/*
 * Declares the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.brabetec.yellow_smaragd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brabetec.yellow_smaragd.permission.C2D_MESSAGE";
    }
}
