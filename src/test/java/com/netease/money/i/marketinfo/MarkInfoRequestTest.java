/*
 * Checks the quote-feed URL that MarkInfoRequest.ListRequest builds for each market, with no
 * listeners. rankIds asserts the feed prefix and cuts the URL from its last "rn". That piece must
 * be "rn" plus digits and a comma; the comma-separated rest, in order, is the list of ranking ids.
 */
package com.netease.money.i.marketinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The market page's rank lists are asked for in one quote-feed request per market: the request
 * names every ranking of its market, comma-joined after the feed's cache-buster.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkInfoRequestTest {

    /**
     * For a URL ending in "rn123,A,B", keys is "rn123,A,B" and the result is [A, B].
     */
    private static List<String> rankIds(String market) {
        String url = new MarkInfoRequest.ListRequest(RuntimeEnvironment.getApplication(), market, null, null,
                "MarkInfoRequestTest").getUrl();
        assertTrue(url, url.startsWith("http://quotes.service.example/data/feed/"));
        String keys = url.substring(url.lastIndexOf("rn"));
        assertTrue(url, keys.matches("rn\\d+,.*"));
        return Arrays.asList(keys.substring(keys.indexOf(',') + 1).split(","));
    }

    @Test
    public void eachMarketAsksForAllItsRankListsInOneRequest() {
        assertEquals(Arrays.asList("LEAD_PLATE_PERCENT_UP_MINI_RANK", "LEAD_PLATE_PERCENT_DOWN_MINI_RANK",
                "MONEY_PLATE_IN_RANK", "MONEY_PLATE_OUT_RANK", "MONEY_GG_IN_RANK", "MONEY_GG_OUT_RANK",
                "HS_5MIN_HOT_RANK", "PERCENT_UP_RANK", "PERCENT_DOWN_RANK"), rankIds("HS"));
        assertEquals(Arrays.asList("RANK_AH_DESC", "RANK_AH_ASC"), rankIds("HK"));
        assertEquals(Arrays.asList("USRANK_CHN_UP", "USRANK_CHN_DOWN", "USRANK_HOT_UP", "USRANK_HOT_DOWN"),
                rankIds("US"));
        // With a single id there is no comma after it, so split yields a one-element list.
        assertEquals(Arrays.asList("GI_INDEX_UPPER"), rankIds("GI_INDEX"));
    }
}
