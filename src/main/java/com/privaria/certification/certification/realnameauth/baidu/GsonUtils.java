package com.privaria.certification.certification.realnameauth.baidu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON text through Gson; characters such as "=" in Base64 images are written as they are.
 */
public class GsonUtils {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
