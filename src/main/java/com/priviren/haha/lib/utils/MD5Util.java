/*
 * Produces lowercase 32-character hexadecimal MD5 digests of a string or of a file's contents.
 */
package com.priviren.haha.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	public static String MD5(String s) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			byte[] bytes = messageDigest.digest(s.getBytes());
			// Signum 1 treats the digest bytes as unsigned; the hex form drops leading zeros, so a
			// digest starting with byte 0x0a prints 31 digits and the loop pads it back to 32.
			String result = new BigInteger(1, bytes).toString(16);
			while (result.length() < 32) {
				result = "0" + result;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
		}

		// An empty string is returned only when the MD5 algorithm is unavailable.
		return "";
	}

    /**

     * 计算MD5校验值

     *

     * @param file

     * @return

     */
    public static String MD5(File file) {
        String result = null;
        byte[] buffer = new byte[1024];
        FileInputStream in = null;

        // A null, missing or non-regular file skips hashing and returns null, as does any
        // exception while reading the 1024-byte chunks.
        if (file != null && file.exists() && file.isFile()) {
            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                int len = 0;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }

                byte[] bytes = digest.digest();
                result = new BigInteger(1, bytes).toString(16);
                while (result.length() < 32) {
                    result = "0" + result;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {

                }
            }
        }
        return result;
    }
}
