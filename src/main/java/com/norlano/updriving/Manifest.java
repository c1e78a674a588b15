/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.norlano.updriving;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norlano.updriving.permission.JPUSH_MESSAGE";
    }
}
