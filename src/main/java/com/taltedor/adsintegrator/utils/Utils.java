/*
 * Treats both null and a zero-length string as empty; a string of spaces is not empty.
 */
package com.taltedor.adsintegrator.utils;

public class Utils {
    public static boolean isStringEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
