package com.privaria.certification.certification.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Mainland mobile number: 11 digits, the first one 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, in the default time
     * zone.
     */
    public static String getDataFormatString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
