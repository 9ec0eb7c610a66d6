/*
 * Walks a live room end to end against servers that StandInServers starts once for the class,
 * after logging a viewer in and entering the room through LivePath.room. From the room it opens
 * the expert's profile dialog, then the menu popup's history item and a past live. That live's
 * LivePreActivity then forwards to a replay LiveWordActivity, and last comes the description
 * screen; each screen is built from the intent the previous one started. Screens fill
 * asynchronously, so text checks go through await with shows on a decor view. A second test checks
 * that showDailog reuses a fragment already held under its tag and gives it the newest expert.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.person.pojo.ExpertFieldInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stockplus.experts.ExpertInfoDialogFragment;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.shows;

/**
 * The expert behind a live room, entered from the main screen's live tab: the avatar opens the
 * expert's profile; the room's menu opens the
 * expert's past lives, each of which opens its room again, by the past live's id; the live's
 * description screen gives the live and its expert.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryActivityTest {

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
        // Clears the viewer logged in below, so it does not carry into the next test in this
        // class.
        AccountModel.clearAccount();
    }

    @Test
    public void theRoomOpensTheExpertsProfilePastLivesAndLiveDescription() throws Exception {
        // Token, cookie and saved account are set in this order before entering the room, so the
        // room's requests go out as this viewer.
        NEConfig.setToken("viewer-token");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("viewer@example");
        final LiveWordActivity word = LivePath.room("老K看盘");
        final View screen = word.getWindow().getDecorView();
        // The room name shows once the room's data has loaded; only then is the avatar clicked.
        await(() -> shows(screen, "老K看盘"));

        // the profile
        word.findViewById(R.id.civ_live_video_image).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit before the fragment
        // list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ExpertInfoDialogFragment profile = null;
        // The last ExpertInfoDialogFragment in the list wins; if none was added, profile stays
        // null and reading its dialog throws.
        for (Fragment f : word.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExpertInfoDialogFragment) {
                profile = (ExpertInfoDialogFragment) f;
            }
        }
        final View card = profile.getDialog().getWindow().getDecorView();
        await(() -> shows(card, "十年短线实战经验") && shows(card, "A0000001"));
        profile.dismiss();

        // the past lives, from the room's menu
        word.findViewById(R.id.ll_live_base_toolbar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a popup window, not an activity, so its history item is reached through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_live_room_history).performClick();
        Intent history = shadowOf(word).getNextStartedActivity();
        assertEquals(LiveHistoryActivity.class.getName(), history.getComponent().getClassName());
        final LiveHistoryActivity past = Robolectric.buildActivity(LiveHistoryActivity.class, history).setup().get();
        final View pastScreen = past.getWindow().getDecorView();
        await(() -> shows(pastScreen, "复盘：白酒行情") && shows(pastScreen, "银行股机会"));
        ((View) find(pastScreen, "复盘：白酒行情").getParent()).performClick();
        Intent again = shadowOf(past).getNextStartedActivity();
        assertEquals(LivePreActivity.class.getName(), again.getComponent().getClassName());
        // The past live's id, 401, is passed as the id extra, with from_history set true.
        assertEquals(401L, again.getLongExtra("id", 0));
        assertTrue(again.getBooleanExtra("from_history", false));
        // the past live's room: its replay, with its expert's room
        final LivePreActivity pre = Robolectric.buildActivity(LivePreActivity.class, again).setup().get();
        final Intent[] replay = new Intent[1];
        // LivePreActivity starts the next screen asynchronously, so await polls for a started
        // intent; the one-element array lets the lambda store it, since a lambda may capture only
        // effectively final locals.
        await(() -> (replay[0] = shadowOf(pre).getNextStartedActivity()) != null);
        assertEquals(LiveWordActivity.class.getName(), replay[0].getComponent().getClassName());
        final LiveWordActivity pastRoom = Robolectric.buildActivity(LiveWordActivity.class, replay[0]).setup().get();
        final View pastRoomScreen = pastRoom.getWindow().getDecorView();
        final String[] roomLines = {"早盘：沪指小幅高开", "关注白酒板块量能", "银行股开始走强", "午盘：指数窄幅震荡",
                "两市成交额较昨日放大", "尾盘：权重股护盘", "收盘：沪指微涨", "明日关注量能变化"};
        // anyMatch passes once at least one of the eight room lines shows, rather than requiring
        // all of them.
        await(() -> shows(pastRoomScreen, "复盘：白酒行情") && shows(pastRoomScreen, "老师早上好")
                && Arrays.stream(roomLines).anyMatch(line -> shows(pastRoomScreen, line)));

        // the live's description
        word.goExpertLiveDesc();
        // goExpertLiveDesc is called on the first room, not the replay, so the description checked
        // belongs to that room's live.
        Intent desc = shadowOf(word).getNextStartedActivity();
        final ExpertLiveInfoDescActivity about = Robolectric.buildActivity(ExpertLiveInfoDescActivity.class, desc).setup().get();
        final View aboutScreen = about.getWindow().getDecorView();
        await(() -> shows(aboutScreen, "老K盘中直播") && shows(aboutScreen, "十年短线实战经验") && shows(aboutScreen, "A0000001"));
    }

    /**
     * Builds an expert with one empty field entry; each setter returns the ExpertInfo, so the
     * calls chain.
     */
    private static ExpertInfo expert(long id, String name) {
        ArrayList<ExpertFieldInfo> fields = new ArrayList<ExpertFieldInfo>();
        fields.add(new ExpertFieldInfo());
        return new ExpertInfo().setExperts_id(id).setNickName(name).setFields(fields);
    }

    @Test
    public void aProfileShownAgainShowsTheExpertItWasLastGiven() throws Exception {
        // Only create runs at first, so the transactions below act on an activity that is not yet
        // started; the dialog's view is read only after start, resume and visible.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentManager fm = c.get().getSupportFragmentManager();
        ExpertInfoDialogFragment.showDailog(fm, "expert", expert(1, "老K看盘"), 1, null);
        fm.executePendingTransactions();
        ExpertInfoDialogFragment profile = (ExpertInfoDialogFragment) fm.findFragmentByTag("expert");
        // taken off, kept on the back stack, so the next showDailog finds it under its tag
        fm.beginTransaction().remove(profile).addToBackStack(null).commit();
        fm.executePendingTransactions();
        // The second call uses the same tag and is handed expert 2; assertSame below shows it
        // reused the removed fragment rather than adding a new one.
        ExpertInfoDialogFragment.showDailog(fm, "expert", expert(2, "价值猎手"), 2, null);
        c.start().resume().visible();
        assertSame(profile, fm.findFragmentByTag("expert"));
        View card = profile.getDialog().getWindow().getDecorView();
        // The card shows the second expert's name and not the first's, so the expert given last
        // replaces the one the fragment was made with.
        assertTrue(shows(card, "价值猎手"));
        assertFalse(shows(card, "老K看盘"));
    }
}
