package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Looper;

import com.netease.money.i.R;
import com.netease.money.i.main.live.event.GiftSelecetedEvent;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.pay.RechargeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a gift with no coins: nothing is sent, the screen offers a recharge and its yes opens the
 * recharge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void aGiftBeyondTheBalanceOffersARecharge() {
        // This account is given no balance anywhere in the test, so the gift priced at 10 is
        // beyond what it holds.
        AccountModel.saveAccount("giver@example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGiftActivity.class);
        intent.putExtra(SendGiftActivity.KEY_EXPERTID, "11");
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class, intent).setup().get();
        // Runs the work that setup queued on the main looper before the gift is picked, so the
        // screen is ready when the selection event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The gift is chosen by posting the selection event on the default bus, not by tapping a
        // row. The screen must already be subscribed, or the event is lost.
        EventBus.getDefault().post(new GiftSelecetedEvent(new GiftInfo().setId(1).setPrice(10)));
        gifts.findViewById(R.id.btnSend).performClick();
        // The no-coins dialog is only there once the click's queued work has run.
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> yes = new java.util.ArrayList<>();
        // The yes button is found by its text. Any other view carrying the same text is skipped by
        // the type check below.
        tip.getWindow().getDecorView().findViewsWithText(yes, gifts.getString(R.string.live_gift_yes),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View button : yes) {
            if (button instanceof android.widget.Button) {
                button.performClick();
            }
        }
        // If no screen was started, this fails with a null pointer rather than a failed assertion.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }
}
