package com.jalvono.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable ids from text: the same text always gives the same id.
 */
public class HashUtils {

    private HashUtils() {
    }

    /**
     * The SHA-256 of the UTF-8 text, as 64 lower-case hex digits (so it holds no ',' and can name a
     * file).
     */
    public static String hash(String text) {
        try {
            // UTF-8 fixes the bytes, so the id does not depend on the device's default charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff drops the sign, so -1 prints as "ff". %02x keeps the leading zero, so 5
                // prints as "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
