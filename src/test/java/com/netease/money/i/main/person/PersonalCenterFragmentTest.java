/*
 * Starts MainActivity under Robolectric, switches to the personal centre tab and reads its
 * fragment's view, with StandInServers running for the class. Tests sign in with SignIn and set
 * server state first, such as balances, follows, orders, purchases and favourites, so the page and
 * the screens it opens have data to show. openFromPersonalCentre taps an entry and builds the
 * started screen from its intent; awaitShown then runs the main thread until a text appears,
 * searching only shown views through find. openFromPersonalCentre is public and is also used by
 * the settings test.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.info.favorite.FavoriteActivity;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.MainLooper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre, the main screen's fourth tab: logged out it offers the login; logged in it
 * shows the account with its coins and the count of experts it follows, and its lists open from
 * it (orders, an unpaid one payable; the bought live rooms and view packages; the followed experts;
 * the account's own stocks, its favourites), each as the servers have them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The personal centre's page; what the start opened (guides) is set aside. */
    private static View personalTab(MainActivity activity) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Idling runs the tab switch and the fragment's queued work before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one started intent, so the empty loop drains every screen the start
        // queued and later taps find only their own intent.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // set aside
        }
        // The page is the view of the fragment tagged "setting".
        return activity.getSupportFragmentManager().findFragmentByTag("setting").getView();
    }

    private static TextView count(View page, int block) {
        // Each count block holds its own tvBannerCount, so looking inside the block picks the
        // right one of several views sharing that id.
        return (TextView) page.findViewById(block).findViewById(R.id.tvBannerCount);
    }

    @Test
    public void loggedOutItOffersTheLoginAndHidesTheCounts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = personalTab(activity);

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_user_info_logout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_user_info_login).getVisibility());
        // Logged out, the banner is hidden and the coin count reads "--".
        assertEquals(View.GONE, page.findViewById(R.id.rlBanner).getVisibility());
        assertEquals("--", count(page, R.id.rlGoldCoin).getText().toString());

        page.findViewById(R.id.tv_login).performClick();
        // The login tap is only checked for starting LoginActivity; that screen is not built.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsTheAccountItsCoinsAndFollows() throws Exception {
        String account = SignIn.as("dave", "pw");
        // The balance and a follow of expert 11 are set before the app starts, so the page has
        // them on its first load.
        StandInServers.setBalance(account, 120);
        SignIn.onServer("http://my.money.example/api/user/focus/focus.json", "experts_id=11");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View page = personalTab(activity);

        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_user_info_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_user_info_logout).getVisibility());
        // The id line shows the account string SignIn.as returned.
        assertEquals(account, ((TextView) page.findViewById(R.id.tv_user_id)).getText().toString());
        // Coins and follows are awaited together, as both must read their values before the banner
        // is checked.
        MainLooper.await(() -> "120".contentEquals(count(page, R.id.rlGoldCoin).getText())
                && "1".contentEquals(count(page, R.id.rlFollow).getText()));
        // isShown is true only if the banner and each of its ancestors are visible.
        assertTrue(page.findViewById(R.id.rlBanner).isShown());
    }

    /** Opens the personal centre and taps an entry; returns the screen it starts, running. */
    public static Activity openFromPersonalCentre(int entry) {
        // Every call builds a new MainActivity, so the page reflects the server state at that
        // moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = personalTab(main);
        page.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The screen class is loaded by name from the started intent so any entry can be opened;
        // an unknown class fails the test as an AssertionError.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Built with the started intent itself, so the screen gets the extras the entry set.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread until a view showing the text is on screen; returns it. */
    private static TextView awaitShown(Activity activity, String text) throws InterruptedException {
        // Waits up to 20 s; the sleep between rounds gives background threads time to deliver
        // answers.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(activity.getWindow().getDecorView(), text);
            if (found != null) return found;
            Thread.sleep(50);
        }
        // On timeout every shown text is gathered, as in " [a] [b]", so the failure says what was
        // on screen instead.
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        fail("not shown: " + text + "; shown:" + shown);
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view ends the search of its whole subtree, since isShown is false under a
        // hidden parent.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        // Matching is by contains, and the first match in depth-first order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anUnpaidOrderIsListedAsProcessingWithItsPayButton() throws Exception {
        SignIn.as("fay", "pw");
        // A one-key order for 30 units of vcoin_30 is created and never paid, so it is listed
        // unpaid.
        SignIn.onServer("http://pay.money.example/api/gateway/onekey_create_order.json",
                "channel_id=4&goods_type=99&goods_id=vcoin_30&buy_quantity=30&app=2");

        Activity orders = openFromPersonalCentre(R.id.myOrder);
        assertEquals(MyOrderListActivity.class, orders.getClass());
        // The price's TextView is the anchor for finding the order's row.
        awaitShown(orders, "30牛币");
        TextView price = awaitShown(orders, "￥30.0");
        // Walks up from the price until a parent holds btnPay, taken as the order's row; the loop
        // expects such a parent to exist.
        View row = (View) price.getParent();
        while (row.findViewById(R.id.btnPay) == null) row = (View) row.getParent();
        // isShown proves the pay button is visible in this order's row.
        assertTrue(row.findViewById(R.id.btnPay).isShown());
    }

    @Test
    public void boughtLiveRoomsAndViewPackagesAreListed() throws Exception {
        String account = SignIn.as("gus", "pw");
        // 1000 coins pay for both quick buys: live room 502 (goods_type 3) and view package 801
        // (goods_type 2).
        StandInServers.setBalance(account, 1000);
        SignIn.onServer("http://pay.money.example/api/trade/vcoin_quick_pay.json", "goods_type=3&goods_id=502&buy_quantity=1&app=2");
        SignIn.onServer("http://pay.money.example/api/trade/vcoin_quick_pay.json", "goods_type=2&goods_id=801&buy_quantity=1&app=2");

        // Each list is opened from a fresh MainActivity, one after the other.
        Activity lives = openFromPersonalCentre(R.id.mylive);
        assertEquals(MyLiveListActivity.class, lives.getClass());
        awaitShown(lives, "价值投资课堂");

        Activity subscriptions = openFromPersonalCentre(R.id.mySubcrip);
        assertEquals(PersonalSubcripActivity.class, subscriptions.getClass());
        awaitShown(subscriptions, "老K包月观点");
    }

    @Test
    public void followedExpertsTheAccountsStocksAndFavouritesAreListed() throws Exception {
        SignIn.as("hal", "pw");
        // hal follows two experts, a stock and a favourite before the app starts, so each list has
        // an entry to show.
        SignIn.onServer("http://my.money.example/api/user/focus/focus.json", "experts_id=12");
        SignIn.onServer("http://my.money.example/api/user/focus/focus.json", "experts_id=11");
        SignIn.onServer("http://app.finportal.example/app/i/stock/follow.json", "code=0600519");
        SignIn.onServer("http://i.money.163.com/app/api/user/favorite/add.json", "type=1&title=kept&url=http://portal-site.example/26/1212/09/AAAAAAAAAAAAAAA3.html");

        // both followed experts, one row each, on the screen at once
        Activity follows = openFromPersonalCentre(R.id.rlFollow);
        // getGlobalVisibleRect returns true only if part of the view is on screen, so both rows
        // must be visible together.
        assertTrue(awaitShown(follows, "价值猎手").getGlobalVisibleRect(new Rect()));
        assertTrue(awaitShown(follows, "老K看盘").getGlobalVisibleRect(new Rect()));

        Activity stocks = openFromPersonalCentre(R.id.myStock);
        assertEquals(PersonalImoenyActivity.class, stocks.getClass());
        // The followed stock must be listed by its name.
        awaitShown(stocks, "贵州茅台");

        Activity favourites = openFromPersonalCentre(R.id.myFav);
        assertEquals(FavoriteActivity.class, favourites.getClass());
        awaitShown(favourites, "kept");
    }
}
