package com.netease.ad.document;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.ad.AdManager;
import com.netease.ad.LocalAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdCounterTest {
    @Rule
    public final LocalAdServer server = new LocalAdServer("TESTAPP3");
    private int interval;

    @Before
    public void setUp() throws Exception {
        interval = AdCounter.STATIC_SEND_INTERVAL;
        AdCounter.STATIC_SEND_INTERVAL = 100;
    }

    @After
    public void tearDown() {
        AdCounter.STATIC_SEND_INTERVAL = interval;
    }

    @Test
    public void anEventTheServerRefusedIsStoredAndSentAgain() throws Exception {
        server.answer("/ad/stat", 500, "");

        AdCounter.getInstance().AddEvent("7", "f7", AdCounter.SHOW_INDEX);
        AdCounter.getInstance().AddEvent("7", "f7", AdCounter.SHOW_INDEX);
        LocalAdServer.waitFor("two refused sends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("/ad/stat").size() >= 2;
            }
        });
        server.answer("/ad/stat", 200, "{\"result\":0}");

        LocalAdServer.waitFor("the stored events sent and dropped", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<LocalAdServer.Request> sent = server.requests("/ad/stat");
                JSONArray last = new JSONArray(sent.get(sent.size() - 1).body);
                return sent.size() >= 3 && last.getJSONObject(0).optInt("show") == 2
                        && AdManager.getInstance().getContent().getSharedPreferences("ntesadstat", 0).getAll().isEmpty();
            }
        });
        List<LocalAdServer.Request> sent = server.requests("/ad/stat");
        JSONArray summed = new JSONArray(sent.get(sent.size() - 1).body);
        assertEquals(1, summed.length());
        JSONObject e = summed.getJSONObject(0);
        assertEquals("7", e.getString("id"));
        assertEquals("f7", e.getString("flight_id"));
    }
}
