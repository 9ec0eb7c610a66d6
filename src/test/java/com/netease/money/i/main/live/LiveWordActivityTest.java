package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.main.live.fragment.LiveContribFragment;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.ui.ImageBrowseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.shows;

/**
 * The text live room, entered as the app enters it (LivePreActivity picks it by the room's type):
 * the room's messages, the expert's notice and the pinned message show, each opens whole in its
 * dialog, a message's picture opens in the image browser, and share offers the share channels;
 * a gift sent from the room scrolls across it in the barrage.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWordActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The room screen LivePreActivity opens for the expert. */
    public static Intent room(long expertId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePreActivity.class);
        intent.putExtra("id", expertId);
        intent.putExtra("isExpert", true);
        final LivePreActivity pre = Robolectric.buildActivity(LivePreActivity.class, intent).setup().get();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(pre).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theRoomShowsItsMessagesNoticeAndPinnedLineAndShares() throws Exception {
        Intent intent = room(14);
        assertEquals(LiveWordActivity.class.getName(), intent.getComponent().getClassName());
        final LiveWordActivity word = Robolectric.buildActivity(LiveWordActivity.class, intent).setup().get();
        final View screen = word.getWindow().getDecorView();

        // the room's first page and its first refresh may come in either order; when the refresh
        // comes first, the list stands at the start of the page, so go to its end, as a user would
        final RecyclerView list = (RecyclerView) word.liveListFragment.getScrollableView();
        await(() -> {
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return shows(screen, "美股盘前提示") && shows(screen, "趋势小新");
        });
        await(() -> shows(screen, "投资有风险，入市需谨慎。") && shows(screen, "置顶：本直播间仅供参考"));

        // the message with a picture opens it in the image browser
        View row = (View) find(screen, "美股盘前提示").getParent();
        while (row.findViewById(R.id.ivImage1) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivImage1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browse = shadowOf(word).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("[http://charts.finportal-cdn.example/img/premarket.png]",
                browse.getStringArrayListExtra(ImageBrowseActivity.TAG_URLS).toString());

        find(screen, "投资有风险，入市需谨慎。").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投资有风险，入市需谨慎。"));
        ShadowDialog.getLatestDialog().dismiss();

        ((View) find(screen, "置顶：本直播间仅供参考").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶：本直播间仅供参考，不构成投资建议"));
        ShadowDialog.getLatestDialog().dismiss();

        word.findViewById(R.id.iv_live_base_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean sharing = false;
        for (Fragment f : word.getSupportFragmentManager().getFragments()) {
            sharing |= f instanceof ShareDialogFragment && f.isAdded();
        }
        assertTrue(sharing);
    }

    @Test
    public void aGiftSentFromTheRoomShowsInItsBarrage() throws Exception {
        StandInServers.setBalance(SignIn.as("gina", "pw"), 10);
        final LiveWordActivity word = Robolectric.buildActivity(LiveWordActivity.class, room(14)).setup().get();
        final View screen = word.getWindow().getDecorView();
        await(() -> shows(screen, "趋势小新"));
        word.findViewById(R.id.iv_live_base_gift_button).performClick();
        Intent send = shadowOf(word).getNextStartedActivity();
        assertEquals(SendGiftActivity.class.getName(), send.getComponent().getClassName());
        final SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class, send).setup().get();
        // the balance and the gift list come apart; the first gift is chosen once the list shows
        await(() -> shows(gifts.getWindow().getDecorView(), "余额：10牛币") && shows(gifts.getWindow().getDecorView(), "鲜花"));
        gifts.findViewById(R.id.btnSend).performClick();
        await(gifts::isFinishing);

        // the row shows once the sender's head and the gift's picture have both loaded
        await(() -> shows(screen, "赠送鲜花 1 个"));
        assertEquals(R.id.gift_name, find(screen, "赠送鲜花 1 个").getId());
    }

    @Test
    public void theContributionListKeepsItsAdapterWhenItsViewIsMadeAgain() throws Exception {
        final LiveWordActivity word = Robolectric.buildActivity(LiveWordActivity.class, room(14)).setup().get();
        final ViewPager pages = (ViewPager) word.findViewById(R.id.pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        LiveContribFragment contrib = null;
        for (Fragment f : word.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveContribFragment) {
                contrib = (LiveContribFragment) f;
            }
        }
        // the pager takes a page's view down and makes it again, the fragment staying
        FragmentManager fm = word.getSupportFragmentManager();
        fm.beginTransaction().detach(contrib).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(contrib).commit();
        fm.executePendingTransactions();
        assertNotNull(((RecyclerView) contrib.getView().findViewById(R.id.scroll)).getAdapter());
        contrib.onScrollTopOrBottom(true);
    }
}
