/*
 * Drives the app's Retrofit API interfaces from ImoneyClient against the servers that
 * StandInServers runs. Each test starts the servers itself, and the class stops them once at the
 * end. Login goes through logIn, which sets the token, turns it into the account cookie and saves
 * an account name. logOut clears the account after every test, so no user carries into the next
 * one. The tests follow two stocks and read them back under two users, check the quote map for a
 * known and an unknown key, and record request URLs with an OkHttp network interceptor.
 */
package com.netease.money.i.appservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.loginapi.NEConfig;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.appservice.api.IImoneyAPI;
import com.netease.money.i.appservice.api.InformationApi;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.squareup.okhttp.Interceptor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

/**
 * The Retrofit clients against the stand-in servers on this machine (stubs/hosts maps the hosts
 * of their URLs to 127.0.0.1): the routes they ask for, the account cookie that names the user,
 * and the JSON mapped into the watchlist stocks and quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImoneyClientTest {

    @After
    public void logOut() {
        // Each test therefore begins logged out, however the previous one ended.
        AccountModel.clearAccount();
    }

    private static void logIn(String token) {
        NEConfig.setToken(token);
        AccountModel.tokenToCookie();
        AccountModel.saveAccount(token + "@portal.example");
    }

    @AfterClass
    public static void stopServers() {
        // Start is called at the top of each test rather than in a @BeforeClass, while stop runs
        // only once, after all of them.
        StandInServers.stop();
    }

    @Test
    public void watchlistFollowsAndListsTheLoggedInUsersStocks() {
        StandInServers.start();
        IImoneyAPI api = ImoneyClient.getInstance().getImoneyAPI();
        logIn("watcher-token");

        // toBlocking().first() waits for each observable's first emission, so the two follows
        // finish in this order before the list is read; the ordering assertion below relies on
        // that.
        api.followStockInfo("0600519").toBlocking().first();
        api.followStockInfo("0600000").toBlocking().first();
        StatusMsgData<List<StockInfo>> mine = api.getAllImoneyStock().toBlocking().first();

        List<StockInfo> stocks = mine.getData();
        assertEquals(2, stocks.size());
        StockInfo first = stocks.get(0);
        // The list comes back newest first: 0600000, followed second, sits at index 0 with order
        // number 0.
        assertEquals("the last follow comes first", "0600000", first.getApiKey());
        assertEquals(Integer.valueOf(0), first.getOrderNum());
        assertNotNull(first.getName());
        assertFalse(first.isIndex());
        assertEquals("0600519", stocks.get(1).getApiKey());

        // Clearing the account before logging in again drops the first user's cookie, so the next
        // request carries only the other token's cookie.
        AccountModel.clearAccount();
        logIn("other-token");
        assertTrue("another cookie is another user",
                api.getAllImoneyStock().toBlocking().first().getData().isEmpty());
    }

    @Test
    public void quoteFeedMapsQuotesAndKeepsTheRawFields() {
        StandInServers.start();
        // One comma-joined argument carries a value built from the current time, one real code and
        // one key the server does not know.
        Map<String, StockAPI> quotes = ImoneyClient.getInstance().getImoneyAPI()
                .getStockAPIInfo("rn" + System.currentTimeMillis() + ",0600519,NO_SUCH_KEY").toBlocking().first();

        // An unknown key yields no entry in the map rather than an empty quote.
        assertNull(quotes.get("NO_SUCH_KEY"));
        StockAPI quote = quotes.get("0600519");
        assertEquals("0600519", quote.getApiKey());
        assertNotNull(quote.getPrice());
        assertEquals("0", quote.getStatus());
        // The same close price must be reachable both through the mapped getter and through
        // getExtraValue, which looks up a raw JSON field by name.
        assertEquals(quote.getYestclose(), (Double) quote.getExtraValue("yestclose"));
        // getStatusColor must agree with the static getUpDownColor computed from the same quote.
        assertEquals(StockAPI.getUpDownColor(quote), quote.getStatusColor());
    }

    @Test
    public void addingInformationKeepsTheTokenOutOfTheUrl() {
        StandInServers.start();
        final List<String> urls = new ArrayList<>();
        // As a network interceptor, the recorder sees each request as it goes out on the wire and
        // then passes it on unchanged.
        Interceptor recorder = chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        };
        // The recorder is added to the shared client and removed in finally, so it never outlives
        // this test, even when an assertion fails.
        OkHttpBrowser.getClient().networkInterceptors().add(recorder);
        try {
            InformationApi api = ImoneyClient.getInstance().getInformationApi();
            api.requestAddInformation(7, "note", "secret-token", 4).toBlocking().first();

            // The first URL sent must use https and must not contain the token; the URL itself
            // serves as the failure message.
            assertTrue(urls.get(0), urls.get(0).startsWith("https://") && !urls.get(0).contains("secret-token"));
            Map<String, Object> added = api.requestCheckInformation("7").toBlocking().first();
            // Reading item 7 back shows the server still received the token, under the field
            // ursId, so it travelled outside the URL.
            assertEquals("secret-token", ((Map<?, ?>) added.get("data")).get("ursId"));
        } finally {
            OkHttpBrowser.getClient().networkInterceptors().remove(recorder);
        }
    }
}
