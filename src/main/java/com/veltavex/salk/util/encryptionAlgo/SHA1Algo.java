package com.veltavex.salk.util.encryptionAlgo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text as lower-case hex; the expert photo files are named by it.
 */
public class SHA1Algo {

    /** Hex digest (40 lower-case characters) of the UTF-8 bytes of text. */
    public static String SHA1(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has SHA-1 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
