package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.CommonClient;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news item's comments: the hot and the new ones from the comment server; an up-vote counts on
 * the server; a report goes there with its reason; a signed-in user's comment is posted and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static final String BOARD = "money_bbs";
    private static final String DOC = "NEWS0001";

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void endProcess() throws Exception {
        AccountModel.clearAccount();
    }

    private static CommentActivity open() throws Exception {
        // the sign-in SDK's init, as the app's start makes it, gives the key comments are signed
        // with; it is done, and its answer handled, before the user signs in
        NEConfig.setToken("");
        final boolean[] answered = {false};
        Handler sdkAnswers = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answered[0] = true;
            }
        };
        NELoginAPIFactory.createAPI(RuntimeEnvironment.getApplication(), "imoney_client").registerHandler(sdkAnswers);
        NELoginAPIFactory.getInstance().requestInitMobApp();
        await(() -> answered[0]);
        NELoginAPIFactory.getInstance().removeHandler(sdkAnswers);
        assertFalse(android.text.TextUtils.isEmpty(NEConfig.getKey()));
        NEConfig.setToken("reader-token");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("reader-token@portal.example");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("board", BOARD).putExtra("docId", DOC).putExtra("title", "示例新闻");
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // three hot comments (all have votes), then the new ones
        await(() -> list.getAdapter().getItemCount() >= 6);
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A comment (by floor) as the server's new list has it. */
    private static CommentItemModel comment(String floor) {
        List<CommentMap> posts = CommonClient.getInstance().getCommentAPI()
                .getNormalComments(BOARD, DOC, 0, 10).toBlocking().first().getNewPosts();
        for (CommentMap post : posts) {
            for (CommentItemModel c : post.values()) {
                if (floor.equals(c.getP())) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void hotAndNewListsUpVoteReportAndPost() throws Exception {
        CommentActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);

        // the hottest first: floor 1 with 3 votes
        View hottest = row(list, 0);
        assertEquals("这只票今天走势很稳", ((TextView) hottest.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals("3", ((TextView) hottest.findViewById(R.id.zan)).getText().toString());

        hottest.findViewById(R.id.zan).performClick();
        await(() -> "4".equals(comment("1").getV()));

        // a comment's menu: report, for cheating
        hottest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.jubao).performClick();
        Intent reportIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup().get();
        report.findViewById(R.id.report_cheat).performClick();
        await(() -> "欺诈".equals(StandInServers.reportOf(DOC + "_1")));

        // a comment of one's own
        activity.findViewById(R.id.commentHint).performClick();
        ((EditText) activity.findViewById(R.id.etInput)).setText("我也来说两句");
        activity.findViewById(R.id.tvSend).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我也来说两句", comment("4").getB());
    }
}
