/*
 * Walks recharge from the main screen's tabs to the payment handoff, with StandInServers started
 * once and the screen size pinned by the qualifiers so the visibility checks have fixed
 * dimensions. The helper opens RechargeActivity the way a user would. The test then picks a
 * package, chooses WeChat, runs the PayActivity that choice starts, and inspects the request
 * recorded by WXAPIFactory. A last coin-count request shows the balance unchanged. The
 * WeChat-installed flag the test turns on is reset after every test.
 */
package com.netease.money.i.stockplus.pay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.MainLooper;
import com.netease.money.rxjava.NESubscriber;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge, opened from the personal centre's coins: the coin packages the billing server offers
 * are listed on one screen with the agreement ticked and the charge button; one paid for through WeChat
 * becomes an order handed to the WeChat app, and, the payment being unpaid, the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RechargeActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void noWeChat() {
        // Resets the flag so a later test does not start with WeChat reported as installed.
        WXAPIFactory.setWXAppInstalled(false);
    }

    /** 我的 → 金币, as a user opens the recharge screen. */
    private static RechargeActivity openFromTheCoinsOfThePersonalCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Idling lets the fragment found below under the tag "setting" create its view before it
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened (guides) is set aside
        }
        main.getSupportFragmentManager().findFragmentByTag("setting").getView().findViewById(R.id.rlGoldCoin).performClick();
        Intent recharge = shadowOf(main).getNextStartedActivity();
        // Checks the click routed to RechargeActivity, then builds the screen from that same
        // intent so its extras reach it.
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        return Robolectric.buildActivity(RechargeActivity.class, recharge).setup().get();
    }

    @Test
    public void aPackagePaidThroughWeChatIsOrderedAndTheBalanceStaysUntilPaid() throws Exception {
        String account = SignIn.as("erin", "pw");
        // Sets the server-side balance to 30 for the account just signed in. The balance is read
        // back at the end.
        StandInServers.setBalance(account, 30);
        final RechargeActivity recharge = openFromTheCoinsOfThePersonalCentre();
        final GridView grid = (GridView) recharge.findViewById(R.id.gdCharge);
        // Waits until the server's three packages are in the grid.
        MainLooper.await(() -> grid.getAdapter().getCount() == 3);
        // the packages, the agreement (ticked) and the charge button fit on the screen
        for (int id : new int[]{R.id.gdCharge, R.id.cbProtocol, R.id.btnCharge}) {
            // getGlobalVisibleRect returns false when no part of the view is on screen, so each of
            // the three must be at least partly visible at 360x640 dp.
            assertTrue(recharge.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        assertTrue(((CheckBox) recharge.findViewById(R.id.cbProtocol)).isChecked());

        // Asks the adapter for a fresh view at position 1, the second package, rather than reading
        // a child of the grid.
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("售价:30.0元", ((TextView) second.findViewById(R.id.tvCoinPrice)).getText().toString());
        assertEquals("30", ((TextView) second.findViewById(R.id.tvCoinValue)).getText().toString());

        // Selects position 1 with id 1, the same package whose price and value were just checked.
        grid.performItemClick(second, 1, 1);
        recharge.findViewById(R.id.btnCharge).performClick();
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels.isShowing());
        channels.findViewById(R.id.llWxPay).performClick();
        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

        // The flag is set only now, just before PayActivity is built.
        WXAPIFactory.setWXAppInstalled(true);
        final PayActivity paying = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // Waits until PayActivity finishes itself.
        MainLooper.await(paying::isFinishing);
        PayReq order = (PayReq) WXAPIFactory.getLastReq();
        assertEquals("YOUR_WEIXIN_APP_ID", order.appId);
        // The order must carry a non-empty prepay id taken from the billing server's answer.
        assertFalse(order.prepayId.isEmpty());

        final AtomicBoolean answered = new AtomicBoolean();
        RxStcokPlus.reqCoinCount(0, new NESubscriber<StatusMsgData<GetCoinInfo>>() {
            @Override
            public void onSubscriberEnd(Object obj) {
                // The flag flips after super.onSubscriberEnd, so the wait ends only once the
                // subscriber's own handling of the answer has run.
                super.onSubscriberEnd(obj);
                answered.set(true);
            }
        });
        MainLooper.await(answered::get);
        // Still 30: placing an order alone does not credit coins.
        assertEquals(30, UserInfoDao.getCoin());
        assertFalse("nothing paid: the recharge screen waits", recharge.isFinishing());
    }
}
