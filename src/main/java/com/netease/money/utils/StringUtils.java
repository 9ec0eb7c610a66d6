package com.netease.money.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String rules the screens share: emptiness checks, phone masking, doc ids of article URLs,
 * Base64 url parameters and '|'-separated server answers.
 */
public final class StringUtils {

    private static final String UTF_8 = "UTF-8";
    /**
     * Eleven digits: "1", then a digit 3..9, then nine more.
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Neither the empty string nor a lone "-" matches. There is no length bound, so a match may
     * still be too large for an int.
     */
    private static final Pattern DIGITAL = Pattern.compile("^-?\\d+$");
    /**
     * A tag runs from "<" to the next ">"; a "<" with no closing ">" stays in the text.
     */
    private static final Pattern HTML_LABEL = Pattern.compile("<[^>]+>");
    /**
     * Only the first declaration is taken, and it must end with ';'. White space is kept: "color:
     * red;" gives " red".
     */
    private static final Pattern COLOR = Pattern.compile("color:([^;]+);");

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True when the string has a character that is not white space. */
    public static boolean hasText(String str) {
        // trim drops every char up to ' ', so text of only spaces, tabs or newlines counts as
        // empty.
        return str != null && str.trim().length() > 0;
    }

    /** True when every string has text; a null or blank one makes it false. */
    public static boolean isAllFull(String... strs) {
        // No strings at all is false, not vacuously true.
        if (strs == null || strs.length == 0) {
            return false;
        }
        for (String str : strs) {
            if (!hasText(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** True when the string equals one of the candidates. */
    public static boolean equalsOr(String str, String... candidates) {
        // A null string never matches, not even a null candidate.
        if (str == null || candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (str.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /** Whole number written in digits (an optional leading minus). */
    public static boolean isDigital(String str) {
        return str != null && DIGITAL.matcher(str).matches();
    }

    /** A mainland mobile number: 11 digits starting with 13..19. */
    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }

    /** Masks the middle four digits of a phone number: 13812345678 -> 138****5678. */
    public static String phoneStr(String phone) {
        // Null and short strings come back as given. A longer string keeps everything from index
        // 7: "1381234567890" -> "138****567890".
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A name that is a phone number is shown masked, any other name as it is. */
    public static String isPhoneAndEncryptStr(String name) {
        return isChinaPhoneLegal(name) ? phoneStr(name) : name;
    }

    /** The message text to show: empty for null or blank text. */
    public static String decodeStr(String source) {
        return !hasText(source) ? "" : source;
    }

    /** Removes HTML tags, leaving the text between them. */
    public static String deleteHtmlLabel(String html) {
        if (html == null) {
            return "";
        }
        return HTML_LABEL.matcher(html).replaceAll("").trim();
    }

    /** The value after "color:" in a style text ("color:#ff0000;" -> "#ff0000"), or null. */
    public static String getColorStr(String style) {
        if (style == null) {
            return null;
        }
        Matcher matcher = COLOR.matcher(style);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Plays https addresses over http (the player reads http streams). */
    public static String replaceHttps(String url) {
        if (url == null) {
            return null;
        }
        return url.startsWith("https://") ? "http://" + url.substring("https://".length()) : url;
    }

    /**
     * The doc id of an article URL: the file name without extension,
     * "http://money.163.com/16/0301/10/BH2B3T7B00253B0H.html" -> "BH2B3T7B00253B0H". A URL
     * without one throws.
     */
    public static String subDocId(String url) {
        int start = url.lastIndexOf('/') + 1;
        int end = url.lastIndexOf('.');
        return url.substring(start, end);
    }

    /** Splits at each occurrence of the (literal) separator, keeping empty fields. */
    public static String[] stringAnalytical(String str, String separator) {
        // "a||b" with "|" gives {"a", "", "b"}; "" gives {""}.
        if (str == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int from = 0;
        int index;
        // The separator must not be empty: indexOf("") matches at from every time, and from never
        // moves.
        while ((index = str.indexOf(separator, from)) >= 0) {
            parts.add(str.substring(from, index));
            from = index + separator.length();
        }
        parts.add(str.substring(from));
        return parts.toArray(new String[parts.size()]);
    }

    public static String encodeBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            // NO_WRAP keeps the text on one line. URL_SAFE writes '-' and '_' instead of '+' and
            // '/'. The '=' padding is kept.
            return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this is not reached.
            return null;
        }
    }

    /** Decodes a Base64 (plain or url-safe) text; null for null or a broken one. */
    public static String decodeBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Maps the url-safe letters back, so text from encodeBase64 and plain Base64 both
            // decode.
            String plain = str.replace('-', '+').replace('_', '/');
            return new String(Base64.decode(plain, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
