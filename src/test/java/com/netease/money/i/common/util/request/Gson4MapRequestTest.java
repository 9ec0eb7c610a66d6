package com.netease.money.i.common.util.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.netease.money.i.common.util.ModelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Gson4MapRequestTest {

    private static NetworkResponse response(String body, String charset, String contentType) {
        Map<String, String> headers = new HashMap<String, String>();
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        return new NetworkResponse(200, body.getBytes(Charset.forName(charset)), headers, false);
    }

    private static class Probe extends Gson4MapRequest {
        Probe() {
            super(null, "http://quotes.service.example/data/feed/x", null, null, null);
        }

        Response<Map<String, Object>> parse(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }

    private static class ListProbe extends Gson4MapListRequest {
        ListProbe() {
            super(null, "http://news.example/list", null, null, null);
        }

        Response<List<Map<String, Object>>> parse(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }

    @Test
    public void quoteFeedIsUnwrappedFromItsCallback() {
        Response<Map<String, Object>> parsed = new Probe().parse(response(
                "_ntes_quote_callback({\"0600000\":{\"price\":10.5,\"name\":\"x\"}});", "UTF-8", null));
        assertTrue(parsed.isSuccess());
        Map<String, Object> quote = ModelUtils.getMapValue(parsed.result, "0600000");
        assertEquals(10.5, ModelUtils.getDoubleValue(quote, "price", 0), 0.0);
    }

    @Test
    public void gbkListIsReadInTheCharsetSetForIt() {
        ListProbe request = new ListProbe();
        request.setCharset("GBK");
        Response<List<Map<String, Object>>> parsed = request.parse(response("[{\"title\":\"沪指\"}]", "GBK", null));
        assertEquals("沪指", ModelUtils.getStringValue(parsed.result.get(0), "title"));
    }

    @Test
    public void brokenBodyIsAParseError() {
        Response<Map<String, Object>> parsed = new Probe().parse(response("<html>busy</html>", "UTF-8", "text/html"));
        assertFalse(parsed.isSuccess());
    }
}
