/*
 * Holds the app's custom permission names as string constants in a nested class.
 */
package com.miteria.hsw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.miteria.hsw.permission.C2D_MESSAGE";
        public static final String UA_DATA="com.miteria.hsw.permission.UA_DATA";
    }
}
