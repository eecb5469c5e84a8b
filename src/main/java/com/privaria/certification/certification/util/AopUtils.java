package com.privaria.certification.certification.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: the parameters sorted by name, each name followed by its value (empty values
 * and "sign" left out), wrapped in the secret on both sides, MD5 as upper-case hex.
 */
public class AopUtils {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder query = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !ToolUtil.isEmpty(entry.getValue())) {
                query.append(entry.getKey()).append(entry.getValue());
            }
        }
        query.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(query.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
