package com.netease.money.i.main.live.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.view.dialog.TextDialogFragment;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.common.view.observerview.ScrollState;
import com.netease.money.i.main.live.LivePath;
import com.netease.money.i.main.live.LiveWordActivity;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stockplus.pay.PositivePayActivity;
import com.netease.money.i.ui.SwipeToolBarActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.shows;

/**
 * An expert's tips in the live room's tips tab, the room entered from the main screen's live tab: a
 * free tip opens its detail with the whole text; a
 * paid one goes to the pay screen, which shows the account's balance from billing: a user without
 * coins is offered a recharge and the tip stays locked; with coins the tip is bought and its text
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertTipFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void logOut() {
        AccountModel.clearAccount();
    }

    @Test
    public void aFreeTipOpensItsDetailAndAPaidOneIsBoughtOnlyWithCoins() throws Exception {
        String reader = SignIn.as("reader", "pw");

        final LiveWordActivity word = LivePath.room("老K看盘");
        final ViewPager pages = (ViewPager) word.findViewById(R.id.pager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        pages.setCurrentItem(2, false);
        await(() -> shows(pages, "明日关注白酒龙头") && shows(pages, "购买"));

        // the free tip, further down: its detail, with the whole text
        final RecyclerView tips = (RecyclerView) find(pages, "明日关注白酒龙头").getParent().getParent();
        tips.scrollToPosition(2);
        await(() -> shows(pages, "银行股仍有空间"));
        ((View) find(pages, "查看")).performClick();
        Intent detail = shadowOf(word).getNextStartedActivity();
        assertEquals(SwipeToolBarActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ExpertTipDetailFragment.class.getName(), detail.getStringExtra("class"));
        final SwipeToolBarActivity shown = Robolectric.buildActivity(SwipeToolBarActivity.class, detail).setup().get();
        await(() -> shows(shown.getWindow().getDecorView(), "银行板块估值处于低位。"));

        // the paid tip: the pay screen asks billing for the balance, and offers a recharge to a user with no coins
        find(pages, "购买").performClick();
        Intent pay = shadowOf(word).getNextStartedActivity();
        assertEquals(PositivePayActivity.class.getName(), pay.getComponent().getClassName());
        final PositivePayActivity payScreen = Robolectric.buildActivity(PositivePayActivity.class, pay).setup().get();
        assertTrue(shows(payScreen.getWindow().getDecorView(), "明日关注白酒龙头"));
        // a single tip is priced in coins, as its list shows it
        assertTrue(shows(payScreen.getWindow().getDecorView(), "需支付：10.00牛币"));
        await(() -> shows(payScreen.getWindow().getDecorView(), "余额：0牛币"));
        payScreen.findViewById(R.id.btn_positive_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), payScreen.getString(R.string.live_gift_no_coins)));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(!payScreen.isFinishing());
        payScreen.finish();
        assertTrue(shows(pages, "购买"));

        // with coins in the account: bought on its pay screen, then its text opens from the list
        StandInServers.setBalance(reader, 10);
        find(pages, "购买").performClick();
        final PositivePayActivity payAgain = Robolectric.buildActivity(PositivePayActivity.class, shadowOf(word).getNextStartedActivity()).setup().get();
        await(() -> shows(payAgain.getWindow().getDecorView(), "余额：10牛币"));
        payAgain.findViewById(R.id.btn_positive_pay).performClick();
        await(payAgain::isFinishing);
        await(() -> shows(pages, "明日关注白酒龙头") && !shows(pages, "购买"));
        View row = find(pages, "明日关注白酒龙头");
        while (row.getParent() != tips) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tip_buy).performClick();
        final SwipeToolBarActivity bought = Robolectric.buildActivity(SwipeToolBarActivity.class, shadowOf(word).getNextStartedActivity()).setup().get();
        await(() -> shows(bought.getWindow().getDecorView(), "白酒板块量能放大，关注回踩机会。"));
    }

    @Test
    public void aTipInItsDialogIsKeptWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ExpertTipInfo tip = new ExpertTipInfo().setTitle("明日关注白酒龙头").setSubtitle("白酒板块量能放大");
        TextDialogFragment.showDialogFragment(host.get().getSupportFragmentManager(), "tip", tip, false);
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextDialogFragment shown = (TextDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("tip");
        assertEquals("明日关注白酒龙头", ((TextView) shown.getRootView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("白酒板块量能放大", ((TextView) shown.getRootView().findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void theTipListCountsTheRowsAFastScrollSkips() {
        // the tip list tells the expert room's header how far it has scrolled: laid out, then a
        // small step over the same rows, then a fast one past several of them
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ObservableRecyclerView list = new ObservableRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        list.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
        host.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 10);
        list.scrollBy(0, 500);
        assertEquals(510, list.getCurrentScrollY());
    }
}
