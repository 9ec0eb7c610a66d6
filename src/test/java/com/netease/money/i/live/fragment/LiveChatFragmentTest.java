package com.netease.money.i.live.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.netease.money.i.R;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.live.adapters.LiveChatAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older live room's chat tab against the stand-in chat server: the room's recent lines come
 * with the room, newest first, and a line said later comes on top at the next poll.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void forgetAppHooks() throws Exception {
        NewsTestSupport.forgetAppHooks();
    }

    @Test
    public void showsTheRoomsRecentLinesNewestFirst() throws Exception {
        LiveChatFragment f = LiveChatFragment.newInstance("5001");
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.scroll);
        NewsTestSupport.waitFor("the chat lines", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        LiveChatAdapter adapter = (LiveChatAdapter) list.getAdapter();
        assertEquals("银行股今天不错", adapter.getItem(0).getMsg());
        assertEquals("老师早上好", adapter.getItem(2).getMsg());

        // a line said after the room opened comes on top at the next poll
        java.net.HttpURLConnection say = (java.net.HttpURLConnection) new java.net.URL(
                "http://chat.service.example/chat?topicid=5001").openConnection();
        say.setRequestMethod("POST");
        say.setDoOutput(true);
        say.getOutputStream().write("msg=%E5%8D%88%E5%90%8E%E8%A7%81".getBytes("UTF-8"));
        assertEquals(200, say.getResponseCode());
        say.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        NewsTestSupport.waitFor("the new line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 4;
            }
        });
        assertEquals("午后见", adapter.getItem(0).getMsg());
        c.destroy();
    }
}
