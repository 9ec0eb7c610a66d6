/*
 * Buys a live room through the app's StockPlus API client against servers StandInServers runs for
 * the class, pays it on the server side, then renders the bought list with MyServiceListAdapter.
 * The token is set on NEConfig and turned into a cookie by AccountModel before any request, and
 * logOut clears the account after each test. The list is read before and after payment, so the
 * test shows that only a paid order puts the room on the list.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.appservice.api.IStockPlusAPI;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.main.person.pojo.MyServiceLive;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My live rooms: a room once paid for is listed with its title and its expert. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceListAdapterTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void logOut() {
        // Clears the saved account so the next test starts logged out.
        AccountModel.clearAccount();
    }

    @Test
    public void aPaidLiveRoomIsListedWithItsTitleAndExpert() {
        NEConfig.setToken("live-buyer");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("live-buyer@portal.example");
        IStockPlusAPI api = StockPlusAPIClient.getInstance().getStockPlusAPI();
        Map<String, String> order = new HashMap<>();
        order.put("channel_id", "4");
        order.put("goods_type", "3");
        order.put("goods_id", "502");
        order.put("buy_quantity", "1");
        // toBlocking().first() waits for the first answer of the Observable, so the trade id is
        // known before the list is read.
        int tradeId = api.reqTrade1KeyOrder(order).toBlocking().first().getData().getTrade_id();
        assertTrue("an order not paid buys nothing",
                api.reqMyServiceLiveList(3, 20, 1).toBlocking().first().getData().getDatas().isEmpty());

        // completePayment takes the trade id as text and must report success.
        assertTrue(StandInServers.completePayment(String.valueOf(tradeId)));
        // The same query (3, 20, 1) as the empty read above, so only the payment differs between
        // the two answers.
        List<MyServiceLive> lives = api.reqMyServiceLiveList(3, 20, 1).toBlocking().first().getData().getDatas();

        assertEquals(1, lives.size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 is the single room the list holds.
        View row = new MyServiceListAdapter(activity, lives).getView(0, null, new FrameLayout(activity));
        assertEquals("价值投资课堂", ((TextView) row.findViewById(R.id.tvLiveName)).getText().toString());
        assertEquals("价值猎手", ((TextView) row.findViewById(R.id.tv_user_nick)).getText().toString());
    }
}
