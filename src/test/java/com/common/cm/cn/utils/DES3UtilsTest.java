/*
 * Checks DES3Utils end to end. encryptMode must change the text, decryptMode and decrypt must both
 * restore it, and decrypt must return null for null and for a Base64 string that is not this
 * cipher's output. The plain text mixes Chinese characters with digits, so the round trip also
 * covers multi-byte characters.
 */
package com.common.cm.cn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 3DES round trip. */
@RunWith(RobolectricTestRunner.class)
public class DES3UtilsTest {

    @Test
    public void encryptedTextDecryptsBack() {
        String plain = "王五 320102199203035678";
        String secret = DES3Utils.encryptMode(plain);
        assertNotEquals(plain, secret);
        assertEquals(plain, DES3Utils.decryptMode(secret));
        assertEquals(plain, DES3Utils.decrypt(secret));
        assertNull(DES3Utils.decrypt(null));
        assertNull(DES3Utils.decrypt("bm90IGVuY3J5cHRlZA=="));
    }
}
