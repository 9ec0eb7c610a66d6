package com.netease.money.i.main.info.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.netease.money.i.R;
import com.netease.money.i.main.info.NewsTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;

/**
 * The flash-news chat room against the stand-in chat server: the room's recent lines come with the
 * room, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatRoomFragmentTest {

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
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        assertEquals("老师早上好", adapter.getItem(0).getMsg());
        assertEquals("银行股今天不错", adapter.getItem(2).getMsg());
        c.destroy();
    }
}
