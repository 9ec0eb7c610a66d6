package com.netease.money.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The text rules the screens show and the data layer keys on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void phoneNumbersAreShownMasked() {
        assertTrue(StringUtils.isChinaPhoneLegal("13812345678"));
        assertFalse(StringUtils.isChinaPhoneLegal("12812345678"));
        assertFalse(StringUtils.isChinaPhoneLegal("1381234567"));
        assertEquals("138****5678", StringUtils.phoneStr("13812345678"));
        assertEquals("138****5678", StringUtils.isPhoneAndEncryptStr("13812345678"));
        assertEquals("stock fan", StringUtils.isPhoneAndEncryptStr("stock fan"));
    }

    @Test
    public void docIdIsTheArticleFileNameAndAUrlWithoutOneThrows() {
        assertEquals("BH2B3T7B00253B0H",
                StringUtils.subDocId("http://money.163.com/16/0301/10/BH2B3T7B00253B0H.html"));
        try {
            StringUtils.subDocId("no-doc-id");
            fail("a url without a doc id must throw");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void separatedAnswersKeepEmptyFields() {
        assertArrayEquals(new String[]{"2", "600000", "", "10.5", ""},
                StringUtils.stringAnalytical("2|600000||10.5|", "|"));
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.stringAnalytical("a||b", "||"));
    }

    @Test
    public void emptinessAndChoices() {
        assertFalse(StringUtils.hasText("  "));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isAllFull("a@b.c", "pw"));
        assertFalse(StringUtils.isAllFull("a@b.c", " "));
        assertFalse(StringUtils.isAllFull("a@b.c", null));
        assertTrue(StringUtils.equalsOr("快讯", "数据", "快讯", "播报"));
        assertFalse(StringUtils.equalsOr(null, "数据"));
        assertTrue(StringUtils.isDigital("-12"));
        assertFalse(StringUtils.isDigital("1.2"));
    }

    @Test
    public void base64ParamsRoundTrip() {
        String url = "http://i.money.163.com/app/x.html?a=1&b=二";
        assertEquals(url, StringUtils.decodeBase64(StringUtils.encodeBase64(url)));
        assertEquals("imoney", StringUtils.decodeBase64("aW1vbmV5"));
        assertNull(StringUtils.decodeBase64(null));
    }

    @Test
    public void styleColourAndHtmlLabels() {
        assertEquals("#ff0000", StringUtils.getColorStr("color:#ff0000;"));
        assertNull(StringUtils.getColorStr("font-size:12px"));
        assertEquals("bold text", StringUtils.deleteHtmlLabel("<p><b>bold</b> text</p>"));
        assertEquals("http://v.example/a.mp4", StringUtils.replaceHttps("https://v.example/a.mp4"));
        assertEquals("", StringUtils.decodeStr(null));
    }
}
