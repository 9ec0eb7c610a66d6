package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.view.cycleviewpager.CycleViewPager;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.live.LivePreActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.widgets.HorizontalListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.shows;

/**
 * The expert home, MainActivity's live tab, as a guest: the slider opens each banner's target, the
 * record and heat strips list the server's experts, the hot and new pages list them with their live
 * rooms, and the follow page asks the guest to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertListNewFragmentTest {

    /**
     * The servers start once and are shared by both tests.
     */
    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void theHomeShowsTheServersExpertsAndItsPages() throws Exception {
        // Precondition: the test relies on no account being signed in, and the class clears none
        // itself.
        assertFalse(AccountModel.isLogged());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View home = main.getSupportFragmentManager().findFragmentByTag("expert").getView();

        // the slider: the first banner opens its web page, the second the expert's live room
        final CycleViewPager slider = (CycleViewPager) home.findViewById(R.id.cvpTopBanner);
        // The slider's inner pager is reached by its type, not by an id.
        final ViewPager banners = find(slider, ViewPager.class);
        await(() -> slider.isShown() && banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
        // Paging without animation switches at once; the click then goes to the pager's first
        // child view.
        banners.setCurrentItem(1, false);
        banners.getChildAt(0).performClick();
        // getNextStartedActivity takes the next started intent off the queue, so each assertion
        // sees the intent from the click just before it.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("老K盘中直播", web.getStringExtra("TAG_TITLE"));
        banners.setCurrentItem(2, false);
        banners.getChildAt(0).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePreActivity.class.getName(), live.getComponent().getClassName());
        // The id is read as a long; with a missing key or another type, getLong returns 0 and the
        // assertion fails.
        assertEquals(12L, live.getExtras().getLong("id"));

        // records and heat
        final HorizontalListView records = (HorizontalListView) home.findViewById(R.id.hlv_record);
        final HorizontalListView heat = (HorizontalListView) home.findViewById(R.id.hlv_heat);
        await(() -> shows(records, "老K看盘") && shows(records, "12%"));
        await(() -> shows(heat, "老K看盘"));

        // the hot and new pages list the experts with their rooms; the follow page asks a guest to log in
        final ViewPager pages = (ViewPager) home.findViewById(R.id.viewPager);
        // Pages 0 and 1 are lists; each one's fragment comes from the adapter, and the wait also
        // needs the loading text gone from the whole pager.
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page, false);
            final RecyclerView list = (RecyclerView) ((ExpertHomeBasePagerFragment) ((ExpertHomeFragmentPagerAdapter)
                    pages.getAdapter()).getFragment(page)).getView().findViewById(R.id.orv_expert_home_list_ver);
            await(() -> list.getAdapter().getItemCount() == 4 && shows(list, "老K盘中直播") && !shows(pages, "正在加载"));
        }
        pages.setCurrentItem(2, false);
        // Idling the main looper runs the work that selecting the page posted, which includes
        // starting the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(shows(pages, main.getString(R.string.login)));
    }

    @Test
    public void theRecordAndHeatStripsListTheExpertsAgainWhenTheViewIsMadeAgain() throws Exception {
        // A fresh activity; this test does not check whether anyone is signed in.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        final Fragment expert = fm.findFragmentByTag("expert");
        await(() -> shows(expert.getView().findViewById(R.id.hlv_record), "老K看盘")
                && shows(expert.getView().findViewById(R.id.hlv_heat), "老K看盘"));
        // the view is taken down and made again, the fragment staying
        fm.beginTransaction().detach(expert).commit();
        // Running the pending transactions finishes the detach before the attach is queued; the
        // detach drops the view and keeps the fragment.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(expert).commit();
        fm.executePendingTransactions();
        // getView() is read again inside the wait, because the attach made a new view.
        await(() -> shows(expert.getView().findViewById(R.id.hlv_record), "老K看盘")
                && shows(expert.getView().findViewById(R.id.hlv_heat), "老K看盘"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself counts, so asking from a ViewPager returns that same pager.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, and the first match in a subtree wins before
            // later siblings are looked at.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the subtree has the type; a caller that then uses the result
        // throws.
        return null;
    }
}
