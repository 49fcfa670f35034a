/*
 * getPublicKey turns Base64 X.509 text into an RSA key, and encrypt runs one PKCS#1 v1.5 block
 * with it. All failures come out as exceptions from the Java crypto APIs.
 */
package com.taldedor.sdk.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers of the RSA classes.
 */
public class RSAUtils {

    /**
     * The X.509 public key whose Base64 text is key; line breaks and other whitespace in the
     * text are ignored.
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] encoded = java.util.Base64.getDecoder().decode(key.replaceAll("\\s", ""));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** RSA/ECB/PKCS1Padding of data, which must fit in one block (117 bytes for 1024 bits). */
    public static byte[] encrypt(PublicKey publicKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal throws when data is longer than the key size in bytes minus 11: 117 bytes for a
        // 1024-bit key, 245 for 2048.
        return cipher.doFinal(data);
    }
}
