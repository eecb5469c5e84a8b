package com.privaria.certification.certification;

/**
 * Client id and secret of the Baidu face API (made-up values: the stand-in server accepts them).
 */
public class Config {
    public static String apiKey = "dzzzFaceApiKey2019";
    public static String secretKey = "dzzzFaceSecretKey2019";
}
