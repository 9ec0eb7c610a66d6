/*
 * Sends each of StockDetailRequest's three request types on one Volley queue and blocks until it
 * answers, then checks the decoded lists. Answer acts as both the success and the error listener
 * of a request. send creates the queue on first use, adds the request and pumps the main looper
 * until one of Answer's fields is set, so each test reads its result synchronously. The queue is
 * shared by all tests and stopped in the AfterClass method before the servers are.
 */
package com.netease.money.i.stock.stockdetail;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.netease.money.i.common.util.ModelUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock detail's news tab reads three lists from the market servers: a stock's news (paged by
 * the last item's orderNum), its notices (paged five at a time after the first load) and the
 * market's index news (GBK text). Each request must reach its list and decode it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockDetailRequestTest {

    /**
     * Created lazily by the first send and reused by every later one; it stays null if no test
     * sent anything, hence the null check on shutdown.
     */
    private static RequestQueue queue;

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stop() {
        if (queue != null) {
            queue.stop();
        }
        StandInServers.stop();
    }

    /**
     * One instance is given as both listeners of a request, and the answering callback sets
     * exactly one field; send keeps waiting while both are null, so a null response does not end
     * the wait before its 20-second limit.
     */
    private static class Answer<T> implements Response.Listener<T>, Response.ErrorListener {
        T result;
        VolleyError error;

        @Override
        public void onResponse(T response) {
            result = response;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }
    }

    /**
     * The request is typed Request<?>, so the caller must pair it with an Answer of the type that
     * request delivers.
     */
    private static <T> T send(Request<?> request, Answer<T> answer) throws Exception {
        if (queue == null) {
            queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        }
        queue.add(request);
        long end = System.currentTimeMillis() + 20000;
        while (answer.result == null && answer.error == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Volley hands results back through the main thread, which Robolectric only runs when
            // its looper is idled; the 20 ms sleep leaves the network thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (answer.error != null) {
            // Rethrown with the Volley error as its cause, so the test fails with the network or
            // parse error rather than a timeout.
            throw new AssertionError(answer.error);
        }
        return answer.result;
    }

    @Test
    public void stockNewsPagesOnFromTheLastOrderNum() throws Exception {
        Answer<Map<String, Object>> first = new Answer<>();
        // A null cursor asks for the first page, which must hold between one and five items.
        List<Map<String, Object>> page1 = ModelUtils.getListMapValue(
                send(new StockDetailRequest.NewsRequest(RuntimeEnvironment.getApplication(), "0600519", null, first, first), first), "data");
        assertFalse(page1.isEmpty());
        assertTrue(page1.size() <= 5);
        assertTrue(ModelUtils.getStringValue(page1.get(0), "url").startsWith("http"));

        // The last item's orderNum becomes the cursor for the next page; with five items that is
        // the one at index 4.
        String last = String.valueOf(page1.get(page1.size() - 1).get("orderNum"));
        Answer<Map<String, Object>> next = new Answer<>();
        List<Map<String, Object>> page2 = ModelUtils.getListMapValue(
                send(new StockDetailRequest.NewsRequest(RuntimeEnvironment.getApplication(), "0600519", last, next, next), next), "data");
        // Every URL on the second page must differ from every URL on the first; an empty second
        // page passes.
        for (Map<String, Object> item : page2) {
            for (Map<String, Object> seen : page1) {
                assertFalse(item.get("url").equals(seen.get("url")));
            }
        }
    }

    @Test
    public void noticesComeWholeFirstThenFiveAPage() throws Exception {
        Answer<Map<String, Object>> all = new Answer<>();
        // Page 0 returns the whole notice list.
        List<Map<String, Object>> notices = ModelUtils.getListMapValue(send(new StockDetailRequest.NoticeRequest(
                RuntimeEnvironment.getApplication(), "0600000", "HS", StockDetailRequest.NOTICE, 0, all, all), all), "data");
        assertFalse(notices.isEmpty());
        assertTrue(ModelUtils.getStringValue(notices.get(0), "title").startsWith("浦发银行"));

        Answer<Map<String, Object>> page = new Answer<>();
        List<Map<String, Object>> page1 = ModelUtils.getListMapValue(send(new StockDetailRequest.NoticeRequest(
                RuntimeEnvironment.getApplication(), "0600000", "HS", StockDetailRequest.NOTICE, 1, page, page), page), "data");
        // Page 1 holds the first five notices, or all of them when there are fewer: 12 notices
        // give 5, 3 give 3.
        assertEquals(Math.min(5, notices.size()), page1.size());
        assertEquals(notices.get(0).get("url"), page1.get(0).get("url"));
    }

    @Test
    public void indexNewsIsReadAsGbkText() throws Exception {
        Answer<List<Map<String, Object>>> hs = new Answer<>();
        // This request yields the list itself, not a map with a "data" key.
        List<Map<String, Object>> comments = send(new StockDetailRequest.IndexNewsRequest(
                RuntimeEnvironment.getApplication(), "HS", 2, 0, hs, hs), hs);
        assertFalse(comments.isEmpty());
        // A Chinese title prefix only matches if the text was decoded in the right charset.
        assertTrue(ModelUtils.getStringValue(comments.get(0), "title").startsWith("大盘点评"));

        Answer<List<Map<String, Object>>> us = new Answer<>();
        List<Map<String, Object>> china = send(new StockDetailRequest.IndexNewsRequest(
                RuntimeEnvironment.getApplication(), "US", 2, 0, us, us), us);
        assertTrue(ModelUtils.getStringValue(china.get(0), "title").startsWith("中概股要闻"));
    }
}
