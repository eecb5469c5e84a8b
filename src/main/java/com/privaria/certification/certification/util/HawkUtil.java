/*
 * An eagerly created singleton, reached through getInstance, that holds four private string
 * constants whose values equal their names.
 */
package com.privaria.certification.certification.util;

public class HawkUtil {
    private static final HawkUtil ourInstance = new HawkUtil();

    public static HawkUtil getInstance() {
        return ourInstance;
    }

    private HawkUtil() {
    }

    private final String ORG = "ORG";
    private final String GOODS = "GOODS";
    private final String EVENT = "EVENT";
    private final String FILE = "FILE";

}
