package com.TordaRo.I_LifeAalborg;

/**
 * Holds permission name constants for this package.
 */
public final class Manifest {
    /**
     * The permission name is prefixed with the app package, so it belongs to this app only.
     */
    public static final class permission {
        /**
         * Permission to receive remote notifications from the Google
         */
        public static final String C2D_MESSAGE="com.TordaRo.I_LifeAalborg.permission.C2D_MESSAGE";
    }
}
