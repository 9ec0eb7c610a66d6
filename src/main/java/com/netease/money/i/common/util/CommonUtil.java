package com.netease.money.i.common.util;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * News links and small list helpers. A news article's page ends in its doc id:
 * ".../16/0301/12/BHABCDEF00253B0H.html"; a paid info page is ".../app/api/info/{id}.html".
 */
public class CommonUtil {

    private static final String PAID_INFO_PATH = "/app/api/info/";
    private static final Pattern PAGE_ID = Pattern.compile("/([0-9A-Za-z_]+)\\.html?$");
    /**
     * ARTICLE wants exactly 16 upper-case letters or digits before ".html" or ".htm", e.g.
     * "BHABCDEF00253B0H"; PAGE_ID takes any last segment of letters, digits and underscores.
     */
    private static final Pattern ARTICLE = Pattern.compile("/[0-9A-Z]{16}\\.html?$");

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The position of the last visible item of a linear or staggered list, -1 if none. */
    public static int getRecycleLastVisiblePosition(RecyclerView recyclerView) {
        // A null view or a layout manager of another kind gives -1.
        RecyclerView.LayoutManager manager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            // A staggered grid gives one last position per span; the greatest is taken, and -1
            // stays when no span has one.
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        return -1;
    }

    /** True for a news article or paid info page. */
    public static boolean isInfoUrl(String url) {
        String path = path(url);
        // Matching is on the path alone, so a query string or fragment does not stop it.
        return path != null && (ARTICLE.matcher(path).find() || isPaidInfoPath(path));
    }

    /** A news article rather than a paid info page. */
    public static boolean isFreeInfo(String url) {
        String path = path(url);
        // True for any URL with a path outside the paid info prefix, article or not; null or
        // path-less URLs are false.
        return path != null && !isPaidInfoPath(path);
    }

    /** The doc id a news page ends in. */
    public static String getDocIdFromUrl(String url) {
        String path = path(url);
        if (path == null) {
            return null;
        }
        Matcher matcher = PAGE_ID.matcher(path);
        // Without an ".html" ending the last path segment is used as is: ".../info/123" gives
        // "123", and a path ending in "/" gives "".
        return matcher.find() ? matcher.group(1) : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The id of a paid info page. */
    public static String getInfoIdFromUrl(String url) {
        return getDocIdFromUrl(url);
    }

    /** A news article as the desktop site shows it. */
    public static boolean isPCInfo(String url) {
        if (!isInfoUrl(url)) {
            return false;
        }
        String path = path(url);
        if (isPaidInfoPath(path)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Hosts beginning "m.", "3g." or "c.m." already belong to the mobile site.
        return host != null && !host.startsWith("m.") && !host.startsWith("3g.") && !host.startsWith("c.m.");
    }

    /** A desktop news page is given as the same page of the mobile site ("m." host); other links stay. */
    public static String getNotAdapter(String url) {
        if (isPCInfo(url)) {
            Uri uri = Uri.parse(url.trim());
            return uri.buildUpon().authority("m." + uri.getAuthority()).build().toString();
        }
        return url;
    }

    private static boolean isPaidInfoPath(String path) {
        return path.contains(PAID_INFO_PATH);
    }

    private static String path(String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url.trim()).getPath();
        return path == null || path.isEmpty() ? null : path;
    }
}
