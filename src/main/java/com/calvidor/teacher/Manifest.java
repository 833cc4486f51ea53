/*
 * Holds the custom permission name string declared for JPush message delivery.
 */
package com.calvidor.teacher;

public final class Manifest {
    public static final class permission {
        /**
         * Required for JPush.
         */
        public static final String JPUSH_MESSAGE = "com.calvidor.teacher.permission.JPUSH_MESSAGE";
    }
}
