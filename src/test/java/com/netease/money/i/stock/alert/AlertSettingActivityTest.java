/*
 * Tests the price-down alert of AlertSettingActivity against servers started once for the class.
 * logIn puts a token into NEConfig, derives the cookie from it and saves an account without using
 * the login screen; endProcess clears the account after each test. open builds the screen with a
 * StockInfo extra and waits until both the quote and the user's alerts have arrived. The test
 * turns the price switch on and enters a price-down value above the price, which is refused. It
 * then enters one below the price, which is kept and saved on leaving; reopening the screen
 * confirms that the server returns it.
 */
package com.netease.money.i.stock.alert;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.dao.StockInfo;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static com.netease.money.i.stock.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Price alerts of a stock: the screen reads the user's alerts from the server, a price-down value
 * at or above the current price is refused with the code's message, a value below it is kept and
 * saved to the server when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertSettingActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void endProcess() throws Exception {
        // Clears the account after each test, so a later test does not start logged in.
        AccountModel.clearAccount();
    }

    private static void logIn(String token) {
        NEConfig.setToken(token);
        AccountModel.tokenToCookie();
        AccountModel.saveAccount(token + "@portal.example");
    }

    /** The alert screen as the watchlist editor opens it. */
    private static ActivityController<AlertSettingActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSettingActivity.class);
        intent.putExtra("ARG_STOCK", (Serializable) new StockInfo("0600519", "600519", "贵州茅台", "SH", null, null, 0, false, false, false));
        ActivityController<AlertSettingActivity> controller = Robolectric.buildActivity(AlertSettingActivity.class, intent).setup();
        final AlertSettingActivity activity = controller.get();
        // Waits for both the quote and the alerts, because the refusal compares the entered value
        // with the current price.
        await(() -> activity.getApiStock() != null && loaded(activity));
        return controller;
    }

    /** The alerts have come: each row holds its alert. */
    private static boolean loaded(AlertSettingActivity activity) {
        // The price-down row gets its tag only once the alerts have been read, so a non-null tag
        // marks them loaded.
        return activity.findViewById(R.id.price_down_value).getTag() != null;
    }

    private static String value(AlertSettingActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.alert_value)).getText().toString();
    }

    @Test
    public void aPriceDownAlertAtOrAboveThePriceIsRefusedAndOneBelowIsSaved() throws Exception {
        logIn("alert-token");
        AlertSettingActivity activity = open().get();
        Switch price = (Switch) activity.findViewById(R.id.price_switch);
        assertFalse(price.isChecked());

        price.setChecked(true);
        activity.findViewById(R.id.price_down_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = (EditText) activity.findViewById(R.id.fragmentContainer).findViewById(R.id.alert_edit);
        double now = activity.getApiStock().getPrice();

        // One above the current price, which the screen must refuse.
        edit.setText(String.valueOf(now + 1));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(shows(refused.getWindow().getDecorView(), activity.getString(R.string.alert_price_down_error)));
        // After the refusal the editor stays open with its field.
        assertNotNull(activity.findViewById(R.id.fragmentContainer).findViewById(R.id.alert_edit));
        refused.dismiss();

        // E.g. a price of 1688.5 gives floor 1688, minus 10 is 1678, formatted as "1678.00", the
        // two-place form the row shows.
        String below = String.format("%.2f", Math.floor(now) - 10);
        edit.setText(below);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out of the editor keeps the value in the row.
        assertEquals(below, value(activity, R.id.price_down_value));

        // A second back leaves the screen, which saves the alerts; the test waits for the finish.
        activity.onBackPressed();
        final AlertSettingActivity leaving = activity;
        await(leaving::isFinishing);

        // opened again, the screen reads the saved alert from the server
        AlertSettingActivity again = open().get();
        // Reopened with the same login, the screen shows the switch on and the value read back
        // from the server.
        assertTrue(((Switch) again.findViewById(R.id.price_switch)).isChecked());
        assertEquals(below, value(again, R.id.price_down_value));
    }
}
