package com.ixvelix.swipe;

/**
 * Wrapper class for Android Manifest resource IDs.
 */
public final class Manifest {

    /**
     * Custom permission names, all prefixed with the app package.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.ixvelix.swipe.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = "com.ixvelix.swipe.permission.MAPS_RECEIVE";


    }
}
