package com.netease.money.i.stockplus.experts;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static testsupport.Screen.await;
import static testsupport.Screen.shows;

/**
 * A category of the expert home (the heat list): a signed-in user follows its first expert, and the
 * next request lists the expert as followed; unfollowing asks first, and the next request lists the
 * expert as not followed.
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

    /** The heat category, opened as the home's "more" opens it; its first row once listed. */
    private static TextView firstFollowButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertClassifyListInfoActivity.class);
        intent.putExtra("classifyType", 3);
        ExpertClassifyListInfoActivity heat = Robolectric.buildActivity(ExpertClassifyListInfoActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) heat.findViewById(R.id.hfrv_expert_list);
        await(() -> list.getChildCount() > 0 && shows(list.getChildAt(0), "老K看盘"));
        return (TextView) list.getChildAt(0).findViewById(R.id.btn_expert_home_header_field_follow);
    }

    @Test
    public void aFollowStaysForTheNextRequestAndAnUnfollowAsksFirst() throws Exception {
        NEConfig.setToken("follower-token");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("follower@example");

        final TextView follow = firstFollowButton();
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", firstFollowButton().getText().toString());

        TextView unfollow = firstFollowButton();
        unfollow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick();
        await(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", firstFollowButton().getText().toString());
    }
}
