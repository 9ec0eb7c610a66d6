/*
 * Exercises SendGiftActivity and the gift-count wheel under Robolectric. The first test saves an
 * account, opens the gift screen for expert 11 and selects a priced gift by posting
 * GiftSelecetedEvent on the default EventBus. It then presses send, clicks the Button labelled
 * with the yes string in the latest dialog, and expects RechargeActivity to start. The other two
 * tests host ChooseGiftNumberFragment in FullScreenActivity and turn the wheel four rows down.
 * They then either give the wheel its items again or recreate the activity, and check that OK
 * returns whatever count the wheel's middle row shows.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.live.event.GiftSelecetedEvent;
import com.netease.money.i.main.live.fragment.ChooseGiftNumberFragment;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.pay.RechargeActivity;
import com.netease.money.i.ui.FullScreenActivity;
import com.netease.money.widgets.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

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
        // Only an account name is saved here, with no token set and no cookie made.
        AccountModel.saveAccount("giver@example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGiftActivity.class);
        intent.putExtra(SendGiftActivity.KEY_EXPERTID, "11");
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class, intent).setup().get();
        // Idling lets the screen's startup work run before the gift is selected.
        shadowOf(Looper.getMainLooper()).idle();
        // The gift is selected by posting the event directly rather than by tapping a list row;
        // the gift has id 1 and price 10.
        EventBus.getDefault().post(new GiftSelecetedEvent(new GiftInfo().setId(1).setPrice(10)));
        gifts.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> yes = new java.util.ArrayList<>();
        // The yes button is found by the text of the app's string resource, and only Button views
        // are clicked, since findViewsWithText can also return other views holding the same text.
        tip.getWindow().getDecorView().findViewsWithText(yes, gifts.getString(R.string.live_gift_yes),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View button : yes) {
            if (button instanceof android.widget.Button) {
                button.performClick();
            }
        }
        // The started activity is read from the application's shadow rather than the activity's,
        // so it is found whichever context the dialog's button starts it from.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCountWheelReturnsTheCountInItsMiddleAfterItsItemsAreSetAgain() {
        // FullScreenActivity receives the fragment's class name in the class extra, so the count
        // wheel runs in that host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("class", ChooseGiftNumberFragment.class.getName());
        FullScreenActivity choose = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) choose.findViewById(R.id.wheel);
        ViewGroup rows = (ViewGroup) wheel.getChildAt(0);
        // Every row is taken to have this height; the middle-row calculation below depends on it.
        int row = rows.getChildAt(0).getHeight();

        // the wheel turned to 5, then given its items again
        wheel.scrollTo(0, 4 * row);
        // Idling 200 ms lets the wheel settle after the scroll before its items are set again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        wheel.setItems(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The middle row is scrollY divided by the row height, plus one: with the wheel scrolled
        // four rows, 4 * row / row + 1 selects child 5. OK must return that row's text, not a
        // fixed value.
        String middle = ((TextView) rows.getChildAt(wheel.getScrollY() / row + 1)).getText().toString();
        choose.findViewById(R.id.btnOk).performClick();
        assertEquals(middle, shadowOf(choose).getResultIntent().getStringExtra("number"));
    }

    @Test
    public void theCountWheelReturnsTheCountInItsMiddleAfterTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class)
                .putExtra("class", ChooseGiftNumberFragment.class.getName());
        ActivityController<FullScreenActivity> host = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) host.get().findViewById(R.id.wheel);
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();

        // the wheel turned to 5, then the screen rotated
        wheel.scrollTo(0, 4 * row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // recreate tears the activity down and builds it again, as a rotation would, so the wheel
        // has to be looked up afresh.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The old reference belongs to the destroyed activity; the new wheel's scroll offset gives
        // its middle row in the same way.
        wheel = (WheelView) host.get().findViewById(R.id.wheel);
        String middle = ((TextView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(wheel.getScrollY() / row + 1)).getText().toString();
        host.get().findViewById(R.id.btnOk).performClick();
        assertEquals(middle, shadowOf(host.get()).getResultIntent().getStringExtra("number"));
    }
}
