/*
 * Wraps the JDK encoder so callers get a String. java.util.Base64 is written out in full because
 * this class has the same simple name.
 */
package com.taldedor.sdk.utils;

/**
 * Base64 text for the RSA classes.
 */
public class Base64 {

    /** Standard Base64 (RFC 4648, with padding, no line breaks) of data. */
    public static String encodeBuffer(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
