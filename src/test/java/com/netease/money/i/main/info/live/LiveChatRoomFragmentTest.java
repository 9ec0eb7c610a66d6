/*
 * Drives LiveChatRoomFragment and its ChatListAdapter under Robolectric against the chat and live
 * servers that StandInServers runs for the whole class. The first test hosts a bare fragment built
 * by room() and polls until three lines have arrived, then checks their order. The second seeds a
 * room with say(), enters it through LivePath and sends the user's own line through
 * SendCommentActivity. It then advances the main looper by one refresh interval and opens the
 * toolbar popup to pull in older lines. The After hook clears the app hooks and the account, so a
 * sign-in made by one test does not carry into the next.
 */
package com.netease.money.i.main.info.live;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.netease.money.i.R;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.live.LivePath;
import com.netease.money.i.main.live.LiveWordActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.stockdetail.news.comment.SendCommentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;

/**
 * The chat rooms against the stand-in chat server: the flash-news room's recent lines come with the
 * room, oldest first; in an expert's live room, entered from the main screen's live tab, the user's
 * own line shows once sent, another user's
 * line comes with the timed refresh, and older lines come a page at a time from the top.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatRoomFragmentTest {

    @BeforeClass
    public static void servers() {
        // Started once per class: every test below reaches these servers over HTTP, so they must
        // be up before the first fragment is hosted.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void forgetAppHooks() throws Exception {
        NewsTestSupport.forgetAppHooks();
        AccountModel.clearAccount();
    }

    /** A line another user says in the chat room of the topic. */
    private static void say(String topic, String nickname, String text) throws Exception {
        // Posts straight to the chat endpoint for the topic, outside the app, so the line shows up
        // in the room as another user's. The user id is derived from the nickname's hashCode, so
        // the same nickname yields the same id; all 18 lines from 股友丁 in the loop below share one.
        HttpURLConnection c = (HttpURLConnection) new URL("http://talk.finportal-cdn.example/chat?topicid=" + topic).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userid=u-" + nickname.hashCode() + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")
                + "&msg=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        // Opening and closing the response stream is what sends the request and waits for the
        // server's answer before the test goes on.
        c.getInputStream().close();
    }

    /**
     * Builds the fragment with the topic id and the live-permission flag in its arguments, keyed
     * by the fragment's own constants.
     */
    private static LiveChatRoomFragment room(String topic, boolean allowed) {
        Bundle args = new Bundle();
        args.putString(LiveChatRoomFragment.TAG_TID, topic);
        args.putBoolean(LiveChatRoomFragment.KEY_LIVE_PERSISSION, allowed);
        LiveChatRoomFragment f = new LiveChatRoomFragment();
        f.setArguments(args);
        return f;
    }

    @Test
    public void showsTheRoomsRecentLinesOldestFirst() throws Exception {
        LiveChatRoomFragment f = room("5001", true);
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.scroll);
        NewsTestSupport.waitFor("the chat lines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the count is polled here; the order of the three lines is asserted
                // separately below.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        // Index 0 is the oldest line and index 2 the newest, so these two asserts pin the
        // oldest-first order.
        assertEquals("老师早上好", adapter.getItem(0).getMsg());
        assertEquals("银行股今天不错", adapter.getItem(2).getMsg());
        // Tears down the host activity that NewsTestSupport.host created.
        c.destroy();
    }

    @Test
    public void aLiveRoomsChatShowsTheUsersLineOthersLinesOnRefreshAndOlderPages() throws Exception {
        // the expert's text room 9001 holds more lines than its first page
        for (int i = 1; i <= 18; i++) {
            // Eighteen lines go in before the room opens. The await below expects 20 lines with
            // 第18句 at index 19, so the first page holds two earlier lines followed by these 18.
            say("9001", "股友丁", "第" + i + "句");
        }
        // Signed in first, so the room lets the user send the line below.
        SignIn.as("chatter", "pw");
        final LiveWordActivity word = LivePath.room("老K看盘");
        final ViewPager pages = (ViewPager) word.findViewById(R.id.pager);
        // The pager fills asynchronously; it needs more than one page because the chat sits at
        // index 1.
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 1);
        // The false argument switches pages at once, with no smooth-scroll animation to wait out.
        pages.setCurrentItem(1, false);
        LiveChatRoomFragment chat = null;
        // Scans the activity's fragments for the chat fragment that the pager attached once page 1
        // became current.
        for (Fragment f : word.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveChatRoomFragment) {
                chat = (LiveChatRoomFragment) f;
            }
        }
        final RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.scroll);
        final ChatListAdapter lines = (ChatListAdapter) list.getAdapter();
        await(() -> lines.getItemCount() == 20 && "第18句".equals(lines.getItem(19).getMsg()));

        // the user's line, from the chat box
        word.findViewById(R.id.et_live_base_edit).performClick();
        // Tapping the edit box starts SendCommentActivity for a result. Robolectric only records
        // that start, so the recorded intent is used to build the send screen by hand.
        ShadowActivity.IntentForResult box = shadowOf(word).getNextStartedActivityForResult();
        final SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class, box.intent).setup().get();
        ((EditText) send.findViewById(R.id.et_comment)).setText("我也看好白酒");
        send.findViewById(R.id.tvSend).performClick();
        await(send::isFinishing);
        // Robolectric does not deliver results by itself, so the send screen's result code and
        // data are fed back into the room under the original request.
        shadowOf(word).receiveResult(box.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // 20 + 1: the user's own line is appended at the end, index 20.
        await(() -> lines.getItemCount() == 21 && "我也看好白酒".equals(lines.getItem(20).getMsg()));

        // another user's line, with the refresh
        say("9001", "股友戊", "尾盘有资金流入");
        // Moves the main looper's clock ahead by one refresh interval, so the timed refresh fires
        // without real waiting. The line was posted just before, so the server already holds it
        // when the refresh asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(LiveChatRoomFragment.FRESH_MSG_IN_SECONDS));
        // 21 + 1: the refreshed line lands at index 21.
        await(() -> lines.getItemCount() == 22 && "尾盘有资金流入".equals(lines.getItem(21).getMsg()));

        // the older lines, once the room's menu has taken the list to its top
        word.findViewById(R.id.ll_live_base_toolbar_more).performClick();
        // Lets the menu tap finish on the main looper so the popup window exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_live_room_top).performClick();
        // 22 + 1: one older line arrives, placed at the top (index 0).
        await(() -> lines.getItemCount() == 23 && "老师早上好".equals(lines.getItem(0).getMsg()));
    }
}
