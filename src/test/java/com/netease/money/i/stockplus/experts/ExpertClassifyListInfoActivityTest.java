/*
 * Drives the expert category screen under Robolectric, with StandInServers started once for the
 * class. A shared helper walks MainActivity to its heat "more" entry once and caches the intent
 * that click starts. On every call it then builds a new ExpertClassifyListInfoActivity from that
 * intent and waits for the first row, so each follow label the tests read comes from a fresh
 * request rather than from the button just clicked. The saved account is cleared after each test,
 * so one test's sign-in does not carry into the next.
 */
package com.netease.money.i.stockplus.experts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.shows;

/**
 * A category of the expert home (the heat list, one row an expert): a signed-in user follows its
 * first expert, and the next request lists the expert as followed; unfollowing asks first, and the
 * next request lists the expert as not followed. Recreated (turned), its menu still switches the
 * category.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertClassifyListInfoActivityTest {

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

    /**
     * Static, so it is kept for the whole run. Only the first helper call goes through
     * MainActivity; every later call reuses this intent.
     */
    private static Intent heat;

    /** The heat category as the live tab's "more" opens it; its first row once listed, among the next ones. */
    private static TextView firstFollowButton() throws Exception {
        if (heat == null) {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the entry exists and is shown, so the click below never lands on a null
            // or hidden view.
            await(() -> main.findViewById(R.id.ll_heat_more) != null && main.findViewById(R.id.ll_heat_more).isShown());
            // Empties every activity the start queued, so the intent read right after the click is
            // the one the heat entry started.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what the start opened (guides) is set aside
            }
            main.findViewById(R.id.ll_heat_more).performClick();
            heat = shadowOf(main).getNextStartedActivity();
        }
        ExpertClassifyListInfoActivity list = Robolectric.buildActivity(ExpertClassifyListInfoActivity.class, heat).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.hfrv_expert_list);
        // Waits for server data: at least two rows, with the first showing the nickname the server
        // lists first.
        await(() -> rows.getChildCount() > 1 && shows(rows.getChildAt(0), "老K看盘"));
        return (TextView) rows.getChildAt(0).findViewById(R.id.btn_expert_home_header_field_follow);
    }

    @Test
    public void aFollowStaysForTheNextRequestAndAnUnfollowAsksFirst() throws Exception {
        // The follow request needs a signed-in user. The token is set before tokenToCookie runs,
        // and the account is saved last.
        NEConfig.setToken("follower-token");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("follower@example");

        final TextView follow = firstFollowButton();
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen, so this label reflects what the server now reports, not the clicked
        // button's own state.
        assertEquals("已关注", firstFollowButton().getText().toString());

        TextView unfollow = firstFollowButton();
        unfollow.performClick();
        // The unfollow click opens a confirmation dialog instead of acting at once.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText can match more than one view carrying the confirm text; the last match
        // is the one clicked.
        ok.get(ok.size() - 1).performClick();
        await(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", firstFollowButton().getText().toString());
    }

    @Test
    public void afterATurnTheMenuStillSwitchesTheCategory() throws Exception {
        firstFollowButton();
        // A controller is kept here because recreate() needs one. The helper's instance is
        // discarded.
        ActivityController<ExpertClassifyListInfoActivity> turned = Robolectric.buildActivity(ExpertClassifyListInfoActivity.class, heat).setup();
        turned.recreate();
        // get() after recreate returns the rebuilt activity, not the one from setup.
        ExpertClassifyListInfoActivity list = turned.get();
        list.findViewById(R.id.ll_toolbar_more).performClick();
        // Idles the main looper so the popup opened by the toolbar click exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_expert_classify_head_popup_star).performClick();
        assertEquals("明星新秀", ((TextView) list.findViewById(R.id.tv_toolbar)).getText().toString());
    }
}
