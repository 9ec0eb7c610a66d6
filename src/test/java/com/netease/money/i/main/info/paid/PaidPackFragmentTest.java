/*
 * Exercises the paid packages screen under Robolectric against the servers StandInServers runs for
 * the class. The unbought case hosts PaidPackFragment and uses priceOf() to dig through nested
 * child fragment managers to the InfoPriceFragment inside an UnSubscribedPackFragment. It then
 * checks the preview rows, the preselected price, and what subscribing starts when signed out and
 * when signed in. buy() places and completes an order over HTTP before the fragment is hosted, so
 * the bought case finds a SubscribedListFragment instead. The After hook clears the account and
 * app hooks, which matters because three tests sign in.
 */
package com.netease.money.i.main.info.paid;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid packages page against the stand-in: a package nobody bought shows its preview and its
 * prices; subscribing asks a guest to sign in and takes a signed-in user to the payment page with
 * the chosen price, which opens; a package bought (by one of its prices) opens on its articles with the days
 * it has left.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidPackFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void signOut() throws Exception {
        // Runs after every test; without it the account saved by one test would make the next
        // start signed in.
        AccountModel.clearAccount();
        NewsTestSupport.forgetAppHooks();
    }

    private static InfoPriceFragment priceOf(final PaidPackFragment f) throws Exception {
        final ViewPager pager = (ViewPager) f.getView().findViewById(R.id.pager);
        // A one-slot array lets the anonymous Callable hand the found fragment out, since locals
        // it captures must be final.
        final InfoPriceFragment[] price = new InfoPriceFragment[1];
        NewsTestSupport.waitFor("the package's prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There is nothing to search until the pager has an adapter with at least one
                // page.
                if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return false;
                List<Fragment> pages = f.getChildFragmentManager().getFragments();
                for (Fragment page : pages) {
                    // Only a page whose view exists has attached its children. The price fragment
                    // is looked up by its tag in that page's own child manager, and it too needs a
                    // view before its widgets can be read.
                    if (page instanceof UnSubscribedPackFragment && page.getView() != null) {
                        Fragment p = page.getChildFragmentManager().findFragmentByTag("InfoPriceFragment");
                        if (p != null && p.getView() != null) {
                            price[0] = (InfoPriceFragment) p;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return price[0];
    }

    @Test
    public void anUnboughtPackageShowsItsPricesAndSubscribingNeedsASignedInUser() throws Exception {
        PaidPackFragment f = new PaidPackFragment();
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        InfoPriceFragment price = priceOf(f);
        // the preview: the package's two newest articles
        final android.widget.ListView preview = (android.widget.ListView) price.getParentFragment().getView().findViewById(R.id.info_list);
        NewsTestSupport.waitFor("the package's preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two rows: the package's preview articles.
                return preview.getAdapter() != null && preview.getAdapter().getCount() == 2;
            }
        });
        // a plain article: neither the live nor the ad tag
        View row = preview.getAdapter().getView(0, null, preview);
        // The row is built through the adapter with no convertView, so its tag visibilities
        // reflect row 0's article alone.
        assertEquals(View.GONE, row.findViewById(R.id.tvLiveTag).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvAd).getVisibility());
        // the first package of the stand-in: 1 month for 30 yuan is chosen at first
        assertEquals("\uffe530.00", ((TextView) price.getView().findViewById(R.id.price_text)).getText().toString());
        assertEquals("1个月", ((TextView) price.getView().findViewById(R.id.subscript_period)).getText().toString());

        price.getView().findViewById(R.id.subscribe_btn).performClick();
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        // Signed out, subscribing starts LoginActivity. getNextStartedActivity also takes that
        // intent off the queue, so the next check sees only what the second tap starts.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Saving an account is all this step does to count as signed in; no token or cookie is
        // set.
        AccountModel.saveAccount("reader@example.com");
        price.getView().findViewById(R.id.subscribe_btn).performClick();
        Intent pay = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InfoPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // price_id 1 is the preselected one-month price checked above.
        assertEquals(1, pay.getIntExtra("price_id", -1));
        assertTrue(pay.getIntExtra("TAG_CHANNELID", -1) > 0);
        // The payment screen is built from the very intent the subscribe tap produced, so its
        // extras are the ones asserted here.
        InfoPaymentActivity payment = Robolectric.buildActivity(InfoPaymentActivity.class, pay).setup().get();
        // The payment screen shows the note it was handed in the intent, unchanged.
        assertEquals(pay.getStringExtra("note"), ((TextView) payment.findViewById(R.id.tvPayNote)).getText().toString());
        assertTrue(payment.findViewById(R.id.btnPay).isShown());
        c.destroy();
    }

    @Test
    public void aPackageWithoutPricesOpensAndSubscribingStartsNothing() {
        // Signed in, so missing prices are the only reason nothing should start.
        AccountModel.saveAccount("reader@example.com");
        // A fresh SubcripInfo carries no prices.
        InfoPriceFragment price = InfoPriceFragment.newInstance(false, new SubcripInfo());
        ActivityController<FragmentActivity> c = NewsTestSupport.host(price);
        price.getView().findViewById(R.id.subscribe_btn).performClick();
        // Null means the tap started nothing at all, neither LoginActivity nor the payment screen.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.destroy();
    }

    /** Buys a package price as the pay screen's order does, and has the payment go through. */
    private static void buy(String user, int priceId) throws Exception {
        // Sends the order fields the pay screen sends; the URS_TOKEN cookie with the user name
        // ties the order to that user.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://pay.money.163.com/api/gateway/onekey_create_order.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "URS_TOKEN=" + user);
        c.getOutputStream().write(("channel_id=4&goods_type=" + InfoPaymentFragment.GOODS_TYPE_INFO_PACKAGE
                + "&goods_id=" + priceId + "&buy_quantity=1&app=2").getBytes("UTF-8"));
        // Reads the whole answer as UTF-8 text so the trade id can be pulled out with a regex.
        String answer = new String(org.apache.commons.io.IOUtils.toByteArray(c.getInputStream()), "UTF-8");
        // Captures the digits after "trade_id": in the answer; for example, an answer containing
        // "trade_id":57 yields group 57.
        java.util.regex.Matcher trade = java.util.regex.Pattern.compile("\"trade_id\":(\\d+)").matcher(answer);
        // The answer is the failure message, so a refused order shows what the server sent.
        assertTrue(answer, trade.find());
        // Marks the trade as paid on the server; the assert requires this to report success.
        assertTrue(StandInServers.completePayment(trade.group(1)));
    }

    @Test
    public void aBoughtPackageOpensOnItsArticlesWithItsEndDate() throws Exception {
        NEConfig.setToken("buyer");
        AccountModel.tokenToCookie();
        // Token, cookie made from it, then the saved account: the same steps the login leaves
        // behind. buy() sends the same name in its cookie, so the package is bought by this user.
        AccountModel.saveAccount("buyer");
        // Bought before the fragment is hosted, so its first load already sees the subscription.
        buy("buyer", 1);

        final PaidPackFragment f = new PaidPackFragment();
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final SubscribedListFragment[] bought = new SubscribedListFragment[1];
        NewsTestSupport.waitFor("the bought package's articles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Fragment> pages = f.getChildFragmentManager().getFragments();
                // getFragments() can be null before any child is added, so null is treated as an
                // empty list.
                for (Fragment page : pages == null ? java.util.Collections.<Fragment>emptyList() : pages) {
                    if (page instanceof SubscribedListFragment && page.getView() != null) {
                        bought[0] = (SubscribedListFragment) page;
                        return true;
                    }
                }
                return false;
            }
        });
        View header = bought[0].getView();
        // a month left: the end date, not the expired tip
        assertTrue(((TextView) header.findViewById(R.id.pack_sub_info)).getText().toString().startsWith("订阅到期时间："));
        // With time left on the subscription, the expired tip stays hidden.
        assertEquals(View.GONE, header.findViewById(R.id.subscribe_tip).getVisibility());
        c.destroy();
    }
}
