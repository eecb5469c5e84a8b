/*
 * null, "" and whitespace-only strings count as empty, e.g. "  " gives true.
 */
package com.privaria.certification.certification.util;

public class ToolUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
