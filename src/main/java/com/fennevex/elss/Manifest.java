package com.fennevex.elss;

/**
 * Holds permission names as constants for use in code.
 */
public final class Manifest {
    public static final class permission {
        // Custom permission needed to receive GCM messages
        public static final String C2D_MESSAGE=
                "com.fennevex.elss.permission.C2D_MESSAGE";
        
    }
}
