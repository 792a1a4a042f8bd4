/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.alvelor.ow.yijie;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvelor.ow.yijie.permission.JPUSH_MESSAGE";
    }
}
