package com.netease.nr.biz.pc.sync;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) of short texts such as user ids, written as lower-case hex. Without
 * a type the chat-room key is used. decode gives back its input unchanged when that is no cipher
 * text of the type's key, so a plain id passes through.
 */
public final class AES128 {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AES128() {
    }

    /**
     * The one-argument forms use the CHATROOM key.
     */
    public static String encode(String plain) {
        return encode(plain, EnCryptType.CHATROOM);
    }

    public static String decode(String cipherText) {
        return decode(cipherText, EnCryptType.CHATROOM);
    }

    /**
     * @return the hex cipher text; null for a null text
     */
    public static String encode(String plain, EnCryptType type) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key length decides the AES variant: 16 bytes for AES-128. ECB with a fixed key
            // gives the same text the same hex every time.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(type.key(), "AES"));
            // PKCS5 pads up to the next full 16-byte block, so a 5-byte id gives 16 bytes (32 hex
            // chars) and a 16-byte id gives 32 bytes (64 chars).
            byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
            char[] hex = new char[out.length * 2];
            for (int i = 0; i < out.length; i++) {
                // The mask undoes sign extension: byte 0xA3 is -93, -93 >> 4 is -6, and -6 & 0xF
                // is 10, written as "a".
                hex[2 * i] = Character.forDigit((out[i] >> 4) & 0xF, 16);
                hex[2 * i + 1] = Character.forDigit(out[i] & 0xF, 16);
            }
            return new String(hex);
        } catch (Exception e) {
            // A missing AES or UTF-8 is unrecoverable, so it is thrown unchecked.
            throw new IllegalStateException("AES unavailable", e);
        }
    }

    public static String decode(String cipherText, EnCryptType type) {
        // Cipher text is always a multiple of 32 hex chars; any other length is passed back as is.
        if (cipherText == null || cipherText.length() == 0 || cipherText.length() % 32 != 0) {
            return cipherText;
        }
        byte[] in = new byte[cipherText.length() / 2];
        for (int i = 0; i < in.length; i++) {
            // Upper-case hex decodes too. Any non-hex char passes the input back unchanged.
            int hi = Character.digit(cipherText.charAt(2 * i), 16);
            int lo = Character.digit(cipherText.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return cipherText;
            }
            in[i] = (byte) ((hi << 4) | lo);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(type.key(), "AES"));
            return new String(cipher.doFinal(in), "UTF-8");
        } catch (javax.crypto.BadPaddingException e) {
            return cipherText;
        } catch (Exception e) {
            throw new IllegalStateException("AES unavailable", e);
        }
    }
}
