package com.netease.money.utils;

import java.util.regex.Pattern;

/** Removes markup from message texts: all HTML tags, or only the gift tags. */
public final class HtmlUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");
    /** A gift tag and what it holds, written as markup or as escaped markup (&lt;gift&gt;). */
    private static final Pattern GIFT = Pattern.compile(
            "(<|&lt;)gift\\b[\\s\\S]*?(>|&gt;)[\\s\\S]*?(<|&lt;)/gift(>|&gt;)|(<|&lt;)gift\\b[^<>&]*?/?(>|&gt;)",
            Pattern.CASE_INSENSITIVE);

    private HtmlUtil() {
    }

    /** The text without scripts, styles and tags; null stays null. */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return null;
        }
        // Scripts and styles go first, together with their content. The tag pass alone would leave
        // that content behind as text.
        String text = SCRIPT.matcher(html).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        return TAG.matcher(text).replaceAll("").trim();
    }

    /** The text without gift tags; null becomes "". */
    public static String delGiftTag(String text) {
        if (text == null) {
            return "";
        }
        // A paired gift tag goes with its content, and a lone or self-closing gift tag goes by
        // itself. Unlike delHTMLTag, the text is not trimmed.
        return GIFT.matcher(text).replaceAll("");
    }
}
