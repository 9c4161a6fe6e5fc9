package com.pritatix.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密工具类: DES/ECB/PKCS5Padding, the key is the first 8 UTF-8 bytes of the key string,
 * and the cipher text is standard Base64 without line breaks.
 */
public class DesUtil {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Encrypts the UTF-8 bytes of data; null or "" comes back as it is, any failure gives null.
	 */
	public static String encrypt(String data, String key) {
		// Empty input skips the cipher, so "" encrypts to "" instead of to one padded block.
		if (data == null || data.length() == 0) {
			return data;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Key bytes past the eighth are ignored, so two keys that share their first 8 bytes
			// behave the same.
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
			// NO_WRAP keeps the output on one line. For example, 5 UTF-8 bytes pad to 8 cipher
			// bytes, which become 12 Base64 characters.
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reverses encrypt; null or "" comes back as it is, any failure (bad Base64, wrong key) gives
	 * null.
	 */
	public static String decrypt(String data, String key) {
		if (data == null || data.length() == 0) {
			return data;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			// Invalid Base64 or bad padding throws, and ends in null just like a wrong key.
			byte[] cipherBytes = Base64.decode(data, Base64.NO_WRAP);
			if (cipherBytes.length == 0) {
				// Text with no Base64 characters in it is no cipher text.
				return null;
			}
			return new String(cipher.doFinal(cipherBytes), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * DESKeySpec uses the first 8 bytes and throws when the key has fewer.
	 */
	private static SecretKey getKey(String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}
}
