/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.example.local_notification;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.summervacation.xrebirth.permission.C2D_MESSAGE";
    }
}
