/*
 * Hashing helper: getMd5 turns the string into UTF-8 bytes, digests them with the platform
 * MessageDigest and writes the 16-byte result as 32 lower-case hex characters.
 */
package com.taldedor.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 used to sign the SDK's requests.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String getMd5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The & 0x0f drops the sign bits a negative byte carries through the shift; byte
				// 0xA3 gives 'a' then '3'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new IllegalStateException(e);
		}
	}
}
