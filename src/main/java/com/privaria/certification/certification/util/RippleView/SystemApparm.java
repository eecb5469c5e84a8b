/*
 * getSystemParams builds a new mutable HashMap on each call holding app_key, timestamp, format, v
 * and sign_method, so callers can add "method" and "sign" without affecting other requests.
 */
package com.privaria.certification.certification.util.RippleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * System parameters sent with every backend call; the signature covers them too.
 */
public class SystemApparm {
    /**
     * Only the key name; getSystemParams does not fill it, so the caller adds the method value.
     */
    public static final String METHOD = "method";
    public static final String APP_KEY = "app_key";
    public static final String APP_KEY_VALUE = "dzzz_android";
    /**
     * getSystemParams does not put this into the map; it is held separately from the request
     * parameters.
     */
    public static final String SECRET_VALUE = "dzzz_secret_2019";

    public static Map<String, String> getSystemParams() {
        Map<String, String> params = new HashMap<>();
        params.put(APP_KEY, APP_KEY_VALUE);
        // The timestamp has second resolution in the default time zone. It changes between calls,
        // so a signature over these parameters changes too.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("format", "json");
        params.put("v", "1.0");
        params.put("sign_method", "md5");
        return params;
    }
}
