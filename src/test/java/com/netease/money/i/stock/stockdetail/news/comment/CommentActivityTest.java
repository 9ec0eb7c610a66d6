package com.netease.money.i.stock.stockdetail.news.comment;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.client.CommonClient;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivityTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.find;
import static testsupport.Screen.opened;

/**
 * A news item's comments, opened from its reader with their count: the hot and the new ones from
 * the comment server; an up-vote counts on the server; a report on a comment goes there with its
 * reason, for that comment; a signed-in user's comment is posted and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Must match the board and docId the reader passes for the news tab's first article. comment()
     * and the report check query by these.
     */
    private static final String BOARD = "money_bbs";
    private static final String DOC = "SI00000000000002";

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
        // Signs out after each test, so the account from open() does not carry into the next one.
        AccountModel.clearAccount();
    }

    /** The comments of the news tab's first article, opened from its reader by a signed-in user. */
    private static CommentActivity open() throws Exception {
        // Signing in comes before the reader opens, so the comment screen opens for a signed-in
        // user.
        SignIn.as("commenter", "pw");
        final NewsWebActivity reader = NewsWebActivityTest.openFromTheNewsTab();
        // the reader's toolbar gives the article's comment count
        await(() -> find(reader.getWindow().getDecorView(), "评论(3)") != null);
        // Looked up again because the wait keeps no result.
        find(reader.getWindow().getDecorView(), "评论(3)").performClick();
        CommentActivity activity = opened(reader, CommentActivity.class);
        assertEquals(BOARD, activity.getIntent().getStringExtra("board"));
        assertEquals(DOC, activity.getIntent().getStringExtra("docId"));
        assertEquals("白酒板块午后走强 龙头股涨逾2%", activity.getIntent().getStringExtra("title"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        // three hot comments (all have votes), then the new ones
        await(() -> list.getAdapter().getItemCount() >= 6);
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of reading a laid-out child, so any position
        // can be checked, on screen or not.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A comment (by floor) as the server's new list has it. */
    private static CommentItemModel comment(String floor) {
        // Reads the server's new list directly, so the checks see what the server stored, not what
        // the screen shows. Only the first ten are searched.
        List<CommentMap> posts = CommonClient.getInstance().getCommentAPI()
                .getNormalComments(BOARD, DOC, 0, 10).toBlocking().first().getNewPosts();
        for (CommentMap post : posts) {
            for (CommentItemModel c : post.values()) {
                // Floors are compared as text, e.g. "1".
                if (floor.equals(c.getP())) {
                    return c;
                }
            }
        }
        // Null when the floor is not among the first ten.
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
        // The vote counts on the server: 3 becomes 4 after one click.
        await(() -> "4".equals(comment("1").getV()));

        // the second comment's menu: report, for cheating
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Runs the click's posted work so the popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.jubao).performClick();
        ReportActivity report = opened(activity, ReportActivity.class);
        report.findViewById(R.id.report_cheat).performClick();
        // A report is stored under docId + "_" + floor; the second comment's key is DOC + "_2".
        await(() -> "欺诈".equals(StandInServers.reportOf(DOC + "_2")));

        // a comment of one's own
        activity.findViewById(R.id.commentHint).performClick();
        ((EditText) activity.findViewById(R.id.etInput)).setText("我也来说两句");
        activity.findViewById(R.id.tvSend).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Floors 1 to 3 exist, so one's own post is floor 4.
        assertEquals("我也来说两句", comment("4").getB());
    }
}
