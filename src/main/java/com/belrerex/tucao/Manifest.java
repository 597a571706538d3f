/*
 * Holds the custom permission string used for JPush message delivery.
 */
package com.belrerex.tucao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.belrerex.tucao.permission.JPUSH_MESSAGE";
    }
}
