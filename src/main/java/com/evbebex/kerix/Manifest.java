/*
 * Declares the app's custom maps permission name as a string constant.
 */
package com.evbebex.kerix;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.evbebex.kerix.permission.MAPS_RECEIVE";
    }
}
