/*
 * Reads a whole file into memory in 8 KB chunks and closes the input stream in finally, even when
 * a read fails. A missing path throws FileNotFoundException, which is an IOException, and an empty
 * file gives a zero-length array.
 */
package com.privaria.certification.certification.realnameauth.baidu;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * All bytes of the file at the path.
     */
    public static byte[] readFileByBytes(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
