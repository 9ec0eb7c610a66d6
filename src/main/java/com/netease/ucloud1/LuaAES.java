/*
 * Encrypts and decrypts strings with AES, using a key that is derived once from an MD5 digest and
 * then cached in a static field. encrypt turns UTF-8 text into the upper-case hex of the cipher
 * bytes, and decrypt parses that hex back into bytes before decrypting, so each undoes the other.
 */
package com.netease.ucloud1;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of the values MUAS keeps in its preferences; the cipher text is
 * written as upper-case hex.
 */
public class LuaAES {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static byte[] sKey;

	/**
	 * The MD5 digest is 16 bytes, which makes a 128-bit AES key; the method is synchronized so
	 * concurrent first calls compute it only once.
	 */
	private static synchronized byte[] key() throws Exception {
		if (sKey == null) {
			byte[] digest = MessageDigest.getInstance("MD5").digest("com.netease.ucloud1.MUAS".getBytes("UTF-8"));
			sKey = digest;
		}
		return sKey;
	}

	public static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"));
		byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			// Each byte becomes two hex digits, high nibble first; the 0xF mask drops sign
			// extension, so byte -1 gives "FF".
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	public static String decrypt(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			// Character.digit returns -1 for a non-hex character, and it also accepts lower-case
			// digits, so decrypt reads hex of either case.
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			in[i] = (byte) ((hi << 4) | lo);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"));
		return new String(cipher.doFinal(in), "UTF-8");
	}
}
