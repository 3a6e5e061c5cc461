package com.priviren.haha.lib.utils;

import java.util.Collection;

/**
 * Checks that count null the same as empty.
 */
public class CheckUtil {

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
