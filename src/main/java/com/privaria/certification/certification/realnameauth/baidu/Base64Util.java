package com.privaria.certification.certification.realnameauth.baidu;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 in one line, no line breaks, as the face API takes images.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
