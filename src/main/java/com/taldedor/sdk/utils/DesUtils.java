/*
 * Both constructors keep nothing, and decrypt never returns a value. Every call throws
 * UnsupportedOperationException, which the declared throws Exception lets callers catch
 * generically.
 */
package com.taldedor.sdk.utils;

/**
 * Stands where the code decodes its own hidden (encrypted hex) strings. It decodes nothing:
 * decrypt always throws, so every caller takes its existing catch path. The key is not used.
 */
public class DesUtils {

    public DesUtils() {
    }

    public DesUtils(String key) {
    }

    public String decrypt(String text) throws Exception {
        throw new UnsupportedOperationException("DesUtils: hidden strings are not decoded");
    }
}
