/*
 * Opens TransactionNavigateFragment inside ActionbarActivity, named through the "class" extra, and
 * checks which child fragment or hint it shows for a trading login written to preferences. The
 * login is three PrefHelper entries, and its time decides between the holdings page and a login
 * hint. The holdings test also reads the broker's answer as a toast and checks the progress dialog
 * is gone. A separate broker page, FundActivity, is checked for the same not-connected answer.
 */
package com.netease.money.i.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.transaction.fund.FundActivity;
import com.netease.money.i.ui.ActionbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import TztNetWork.Request;

/**
 * The trading entry: a logged-in account gets its holdings page, which asks the broker for the
 * holdings at once; the broker (its SDK stand-in) is not connected, and the page says so and
 * drops its loading sign. Without a trading login, or with one older than five minutes, the
 * entry asks for the login and shows no holdings.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionEntryTest {

    private static Fragment openEntry() {
        // the holdings page shows its menu in the host's action bar
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionbarActivity.class)
                .putExtra("class", TransactionNavigateFragment.class.getName());
        ActionbarActivity activity = Robolectric.buildActivity(ActionbarActivity.class, intent).setup().get();
        // Pending transactions are run first on the activity, then on the entry's child manager,
        // so the nested fragment is attached before any lookup. Idling then runs work posted to
        // the main looper.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment entry = activity.getSupportFragmentManager().findFragmentByTag("actionbarFragment");
        entry.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private static void loggedIn(long loginTime) {
        PrefHelper.putString("PREF_TRAN_USER_ID", "0123456789");
        PrefHelper.putString("PREF_TRAN_ACCOUNT_NAME", "张三");
        // Time in milliseconds since the epoch; the tests pass either now or six minutes earlier.
        PrefHelper.putLong("PRED_TRAN_LOGIN_TIME", loginTime);
    }

    @Test
    public void theHoldingsPageShowsTheBrokerNotConnected() {
        loggedIn(System.currentTimeMillis());

        Fragment entry = openEntry();

        // The child fragment under this tag is the holdings page, present only when the login is
        // recent.
        Fragment main = entry.getChildFragmentManager().findFragmentByTag("transaction_main");
        assertNotNull(main);
        assertEquals("0123456789", ((TextView) main.getView().findViewById(R.id.huatai_account)).getText().toString());
        assertEquals("张三", ((TextView) main.getView().findViewById(R.id.huatai_name)).getText().toString());
        // The toast text is exactly the Request.NOT_CONNECTED constant.
        assertEquals(Request.NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
        // A progress dialog was shown, and it is no longer showing.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theTradingLoginStaysInForce() {
        // No loggedIn call here, so no trading login exists.
        Fragment entry = openEntry();
        assertNull(entry.getChildFragmentManager().findFragmentByTag("transaction_main"));
        TextView hint = (TextView) entry.getView().findViewById(R.id.transaction_login_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(entry.getString(R.string.tran_login_needed), hint.getText().toString());

        // 6 * 60 * 1000 ms is six minutes ago, which is past the limit.
        loggedIn(System.currentTimeMillis() - 6 * 60 * 1000);
        // A new entry, so it reads the preferences just written.
        entry = openEntry();
        assertNull(entry.getChildFragmentManager().findFragmentByTag("transaction_main"));
        hint = (TextView) entry.getView().findViewById(R.id.transaction_login_hint);
        assertEquals(entry.getString(R.string.tran_fast_login_needed), hint.getText().toString());
    }

    @Test
    public void aBrokerPageShowsTheBrokerNotConnected() {
        FundActivity fund = Robolectric.buildActivity(FundActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // FundActivity is built directly and shows the same constant in its answer view.
        assertEquals(Request.NOT_CONNECTED,
                ((TextView) fund.findViewById(R.id.transaction_answer)).getText().toString());
    }
}
