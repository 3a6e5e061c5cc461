/*
 * Holds string constants naming custom permissions under the app's own package prefix.
 */
package com.welletor.app;

public final class Manifest {
    public static final class permission {
        /**
         * 小米推送
         */
        public static final String MIPUSH_RECEIVE = "com.welletor.app.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "com.welletor.app.permission.RECEIVE_MSG";
    }
}
