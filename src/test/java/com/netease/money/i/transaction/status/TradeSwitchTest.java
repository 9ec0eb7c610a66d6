/*
 * Drives StatueKepper and StatusControler through ValidListener.onSuccess, the path a feed answer
 * takes, then reads the kept state back. Freshness is tested by rewriting the stored time in the
 * "transaction_statue_kepper" preferences. Being offline is simulated by clearing the shadow's
 * active network.
 */
package com.netease.money.i.transaction.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.ui.ToolBarActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The trade switch: the feed's HUATAI_TRADE_SWITCH answer is kept on the device, and trading
 * counts as open only while a kept answer says so and is fresh (3 hours), or the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSwitchTest {

    private static void answer(String json) throws Exception {
        // ValidListener is built with a BaseActivity; a ToolBarActivity without extras is used.
        BaseActivity activity = Robolectric.buildActivity(ToolBarActivity.class).setup().get();
        new ValidListener(activity).onSuccess(new JSONObject(json));
    }

    @Test
    public void theFeedAnswerOpensOrClosesTrading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // State 0 closes trading, and both messages are kept.
        answer("{\"HUATAI_TRADE_SWITCH\":{\"msg_up\":\"交易暂停\",\"msg_down\":\"请稍后\",\"state\":0}}");
        assertFalse(StatueKepper.isOpen(context));
        assertEquals("交易暂停", StatueKepper.readHuataiMsg(context).getMsg_up());
        assertEquals("请稍后", StatueKepper.readHuataiMsg(context).getMsg_down());

        // A later answer with state 1 replaces the kept one and opens trading.
        answer("{\"HUATAI_TRADE_SWITCH\":{\"msg_up\":\"\",\"msg_down\":\"\",\"state\":1}}");
        assertTrue(StatueKepper.isOpen(context));
    }

    @Test
    public void aKeptAnswerCountsWhileFreshOrOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is kept before the first answer, so the local state cannot be used.
        assertFalse("nothing kept yet", StatusControler.canUseLocal(context));

        answer("{\"HUATAI_TRADE_SWITCH\":{\"msg_up\":\"\",\"msg_down\":\"\",\"state\":1}}");
        assertTrue(StatusControler.canUseLocal(context));

        // Puts the stored time one second beyond StatueKepper.TIME in the past, just outside the
        // fresh window. commit() writes synchronously, so the next read sees the new time.
        context.getSharedPreferences("transaction_statue_kepper", Context.MODE_PRIVATE).edit()
                .putLong("switch_time", System.currentTimeMillis() - StatueKepper.TIME - 1000).commit();
        assertFalse("stale while online", StatueKepper.isOpen(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The kept state 1 is stale, yet it counts as open because the device is offline.
        assertTrue("stale but offline", StatueKepper.isOpen(context));
    }
}
