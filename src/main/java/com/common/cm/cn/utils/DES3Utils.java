/*
 * Encrypts and decrypts strings with Triple DES under one fixed key string, carrying the
 * ciphertext as Base64 text. build3Deskey turns that string into the 24-byte key used by all three
 * cipher methods. encryptMode encrypts the UTF-8 bytes and Base64-encodes the result. decryptMode
 * and decrypt both Base64-decode and then run the DESede/ECB/PKCS5Padding transform, differing in
 * how they build the key and report errors. All three return null when they catch an exception.
 */
package com.common.cm.cn.utils;

import android.util.Base64;

import com.apkfuns.logutils.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES3Utils {

    /**
     * 密码
     */
    private static final String PASSWORD_CRYPT_KEY = "PLACEHOLDER_KEY";

    private final static String Algorithm = "DESede";
    /**
     * 算法名称
     */
    private final static String MCRYPT_TRIPLEDES = "DESede";
    /**
     * 算法名称/加密模式/填充方式
     */
    private final static String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * 加密
     */
    public static String encryptMode(String value) {
        try {
            //生成密钥
            SecretKey deskey = new SecretKeySpec(build3Deskey(PASSWORD_CRYPT_KEY),
                    MCRYPT_TRIPLEDES);
            //加密
            Cipher c1 = Cipher.getInstance(MCRYPT_TRIPLEDES);
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, and decoding
            // with DEFAULT accepts that form.
            return Base64.encodeToString(c1.doFinal(value.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any caught exception, including a null value, so callers must handle null.
        return null;

    }

    public static String decryptMode(String value) {

        // Decoding runs outside the try, so malformed Base64 or a null value throws to the caller
        // instead of returning null.
        byte[] src = Base64.decode(value, Base64.DEFAULT);
        try {
            SecretKey deskey = new SecretKeySpec(build3Deskey(PASSWORD_CRYPT_KEY), Algorithm);
            Cipher c1 = Cipher.getInstance(TRANSFORMATION);
            c1.init(Cipher.DECRYPT_MODE, deskey);
            // Plaintext bytes are turned back into text with the platform default charset.
            return new String(c1.doFinal(src));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据字符串生成密钥字节数组
     *
     * @param keyStr 密钥字符串
     * @return 24字节的密钥
     * @throws Exception
     */
    public static byte[] build3Deskey(String keyStr)
            throws Exception {
        // Key material is zero-padded or truncated to 24 bytes; for example, a 10-byte key string
        // fills bytes 0 to 9 and leaves 14 zeros, while a 30-byte string keeps only its first 24
        // bytes.
        byte[] key = new byte[24];    //声明一个24位的字节数组，默认里面都是0
        // Length is counted in UTF-8 bytes, so one multibyte character takes several key
        // positions.
        byte[] temp = keyStr.getBytes("UTF-8"); //将字符串转成字节数组
		/*
		 * 执行数组拷贝
		 * System.arraycopy(源数组，从源数组哪里开始拷贝，目标数组，拷贝多少位)
		 */
        if (key.length > temp.length) {
            //如果temp不够24位，则拷贝temp数组整个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            //如果temp不小于24位，则拷贝temp数组24个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, key.length);
        }
        return key;
    }

    // 解码
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }

        // 密钥
        DESedeKeySpec dks;
        SecretKey securekey;
        // 向量
        IvParameterSpec iv;
        String value_decrypt = null;

        try {
            // DESedeKeySpec needs at least 24 bytes, which build3Deskey always supplies.
            dks = new DESedeKeySpec(build3Deskey(PASSWORD_CRYPT_KEY));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(MCRYPT_TRIPLEDES);
            securekey = keyFactory.generateSecret(dks);
            iv = new IvParameterSpec(PASSWORD_CRYPT_KEY.getBytes());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, securekey);
            byte[] byte_value;

            byte_value = Base64.decode(value, Base64.DEFAULT);

            value_decrypt = new String(cipher.doFinal((byte_value)));

        } catch (Exception e) {
            // Failures are logged rather than printed, and value_decrypt stays null.
            LogUtils.e("E = " + e.toString());
        }

        return value_decrypt;
    }
}
