package com.netease.nr.biz.pc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AES128Test {

    @Test
    public void eachTypeRoundTripsAndTheDefaultIsTheChatRoom() {
        String id = "user@163.com 网易";
        for (EnCryptType type : EnCryptType.values()) {
            String cipher = AES128.encode(id, type);
            assertTrue(cipher, cipher.matches("[0-9a-f]+"));
            assertNotEquals(id, cipher);
            assertEquals(id, AES128.decode(cipher, type));
        }
        assertEquals(AES128.encode(id, EnCryptType.CHATROOM), AES128.encode(id));
        assertEquals(id, AES128.decode(AES128.encode(id)));
        assertNull(AES128.encode(null, EnCryptType.LIVEROOM));
    }

    @Test
    public void whatIsNoCipherTextOfTheTypePassesThroughDecodeUnchanged() {
        String live = AES128.encode("12345", EnCryptType.LIVEROOM);
        assertNotEquals(live, AES128.encode("12345", EnCryptType.CHATROOM));
        assertEquals(live, AES128.decode(live, EnCryptType.CHATROOM));
        assertEquals("12345", AES128.decode("12345"));
        assertEquals("0123456789abcdef0123456789abcdeg", AES128.decode("0123456789abcdef0123456789abcdeg"));
        assertEquals("", AES128.decode(""));
        assertNull(AES128.decode(null));
    }

    @Test
    public void encryptedParamsHideTheTextAndComeBackWithTheSyncKey() {
        String params = Encrypt.getEncryptedParams("token-abc");
        assertNotEquals("token-abc", params);
        assertEquals("token-abc", AES128.decode(params, EnCryptType.SYNC));
        assertEquals(params, AES128.decode(params));
    }
}
