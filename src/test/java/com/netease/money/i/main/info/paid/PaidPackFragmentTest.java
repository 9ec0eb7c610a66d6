package com.netease.money.i.main.info.paid;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid packages page against the stand-in: a package nobody bought shows its preview and its
 * prices; subscribing asks a guest to sign in and takes a signed-in user to the payment page with
 * the chosen price.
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
        AccountModel.clearAccount();
        NewsTestSupport.forgetPicasso();
    }

    private static InfoPriceFragment priceOf(final PaidPackFragment f) throws Exception {
        final ViewPager pager = (ViewPager) f.getView().findViewById(R.id.pager);
        final InfoPriceFragment[] price = new InfoPriceFragment[1];
        NewsTestSupport.waitFor("the package's prices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return false;
                List<Fragment> pages = f.getChildFragmentManager().getFragments();
                for (Fragment page : pages) {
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
        // the first package of the stand-in: 1 month for 30 yuan is chosen at first
        assertEquals("\uffe530.00", ((TextView) price.getView().findViewById(R.id.price_text)).getText().toString());
        assertEquals("1个月", ((TextView) price.getView().findViewById(R.id.subscript_period)).getText().toString());

        price.getView().findViewById(R.id.subscribe_btn).performClick();
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        AccountModel.saveAccount("reader@example.com");
        price.getView().findViewById(R.id.subscribe_btn).performClick();
        Intent pay = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InfoPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("price_id", -1));
        assertTrue(pay.getIntExtra("TAG_CHANNELID", -1) > 0);
        c.destroy();
    }
}
