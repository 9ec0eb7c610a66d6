package com.netease.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.ad.listener.AdUpdateListner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP1");
    private int updates;

    static String ad(String id, String location, String monitorShow) throws Exception {
        return new JSONObject().put("id", id).put("flight_id", "f" + id).put("category", "FOCUS2")
                .put("location", location).put("style", 1).put("rate", 100).put("main_title", "title " + id)
                .put("img_url", "http://127.0.0.1:1/" + id + ".png").put("monitor", "admaster")
                .put("monitor_show_url", monitorShow).put("action", 1)
                .put("action_params", new JSONObject().put("link_url", "http://landing.example/" + id))
                .toString();
    }

    private AdController request(String location) throws Exception {
        HashMap<String, String> params = LocalAdServer.slot("FOCUS2", location);
        final AdController c = AdManager.getInstance().creatAdController(params);
        c.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController controller) {
                updates++;
            }
        });
        LocalAdServer.waitFor("the controller's update", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates > 0;
            }
        });
        return c;
    }

    @Test
    public void adsArriveForTheirCategoryAndLocation() throws Exception {
        server.answer("/ad/get", 200, "{\"result\":0,\"next_time\":300,\"ads\":["
                + ad("11", "1", "") + "," + ad("22", "2", "") + "]}");
        LocalAdServer.waitFor("the city", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SZ".equals(com.netease.ad.document.AdConfig.curCity);
            }
        });

        AdController c = request("1,2");

        assertEquals("11", c.getAd("1").getId());
        assertEquals("http://landing.example/11", c.getAd("1").getActionUrl());
        assertEquals("22", c.getAd("2").getId());
        assertNull(c.getAd("3"));
        String q = URLDecoder.decode(server.requests("/ad/get").get(0).query, "UTF-8");
        assertTrue(q, q.contains("category=FOCUS2"));
        assertTrue(q, q.contains("location=1,2"));
        assertTrue(q, q.contains("app=TESTAPP1"));
        assertTrue(q, q.contains("city=SZ"));
    }

    @Test
    public void showsAndClicksAreCountedAndSent() throws Exception {
        AdManager.getInstance().setMMATracking(true, null);
        server.answer("/ad/get", 200, "{\"result\":0,\"ads\":[" + ad("11", "1", server.url("/monitor/show")) + "]}");
        AdInfo info = request("1").getAd();

        info.addShow();
        info.onClick(false);

        LocalAdServer.waitFor("a show and a click", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/stat").size() >= 2 && server.requests("/monitor/show").size() == 1;
            }
        });
        int shows = 0;
        int clicks = 0;
        for (LocalAdServer.Request r : server.requests("/ad/stat")) {
            JSONObject e = new JSONArray(r.body).getJSONObject(0);
            assertEquals("POST", r.method);
            assertEquals("11", e.getString("id"));
            assertEquals("f11", e.getString("flight_id"));
            shows += e.optInt("show");
            clicks += e.optInt("click");
        }
        assertEquals(1, shows);
        assertEquals(1, clicks);
    }

    @Test
    public void anEmptyAnswerLeavesNoAd() throws Exception {
        server.answer("/ad/get", 200, "");

        AdController c = request("1");

        assertEquals(0, c.getReqResult());
        assertNull(c.getAd());
    }

    @Test
    public void aFailedAnswerLeavesNoAd() throws Exception {
        server.answer("/ad/get", 500, "{\"result\":0,\"ads\":[" + ad("11", "1", "") + "]}");

        AdController c = request("1");

        assertEquals(-1, c.getReqResult());
        assertNull(c.getAd());
    }

    @Test
    public void aTooEarlyAnswerIsAskedAgainFiveSecondsLater() throws Exception {
        server.answer("/ad/get", 200, "{\"result\":-2}");
        AdController c = request("1");
        assertEquals(-2, c.getReqResult());
        server.answer("/ad/get", 200, "{\"result\":0,\"ads\":[" + ad("11", "1", "") + "]}");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LocalAdServer.waitFor("the second answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates == 2;
            }
        });

        assertEquals("11", c.getAd().getId());
    }

    @Test
    public void theAdsAreAskedAgainOnceTheirNextTimeHasPassed() throws Exception {
        server.answer("/ad/get", 200, "{\"result\":0,\"next_time\":300,\"ads\":[" + ad("11", "1", "") + "]}");
        AdController c = request("1");
        server.answer("/ad/get", 200, "{\"result\":0,\"next_time\":300,\"ads\":[" + ad("22", "1", "") + "]}");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals("11", c.getAd().getId());
        assertEquals(1, server.requests("/ad/get").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("11", c.getAd().getId());
        LocalAdServer.waitFor("the second answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates == 2;
            }
        });

        assertEquals("22", c.getAd().getId());
    }
}
