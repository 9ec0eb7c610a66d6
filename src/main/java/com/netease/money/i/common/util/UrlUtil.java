/*
 * URL-encodes a string as UTF-8, turning null into an empty string, and returns empty if the
 * charset is rejected.
 */
package com.netease.money.i.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    public static String encode(String str) {
        String encode = "";
        try {
            encode = str == null ? "" : URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }
}
