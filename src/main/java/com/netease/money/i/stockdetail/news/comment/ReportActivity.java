/*
 * Shows a pop-up sheet for reporting one comment, sends a report when the user picks a reason,
 * then slides the sheet out and closes. onCreate reads the board, document id, title and comment
 * model from the launching intent. initUI then points all six clickable views at one shared
 * listener. Both that listener and a touch release that no view consumed call close. close files a
 * report only for the four reason buttons and otherwise just plays the exit animation. The sheet
 * is hidden and the activity finished only when that animation ends.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.setting.account.AccountModel;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends Activity{
    /**
     * The empty defaults are replaced in onCreate by intent extras, which are null when the extra
     * is absent.
     */
    private String board = "";
    private String docId = "";
    private String title = "";
    private Button cheatButton = null;
    private Button bawdryButton = null;
    private Button attackButton = null;
    private Button otherButton = null;
    private Button cancel  = null;
    private View   bgView = null;
    private RelativeLayout content = null;
    /**
     * Comment being reported; its getP value becomes the second half of the reported post id.
     */
    private CommentItemModel bean = null;

    /**
     * One listener serves every button and the background; close tells them apart by object
     * identity.
     */
    private View.OnClickListener listenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            close(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_report_view);
        board = getIntent().getStringExtra("board");
        docId = getIntent().getStringExtra("docId");
        title = getIntent().getStringExtra("title");
        // Must be supplied whenever a reason button can be pressed, because report reads
        // bean.getP().
        bean  = (CommentItemModel)getIntent().getSerializableExtra("bean");   
        initUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lift that reaches the activity itself dismisses without reporting, since null
        // matches none of the buttons in close.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            close(null);
        }
        return super.onTouchEvent(event);
    }

    private void initUI(){
        content = (RelativeLayout)findViewById(R.id.rl_content);
        cheatButton = (Button)findViewById(R.id.report_cheat);
        bawdryButton = (Button)findViewById(R.id.report_bawdry);
        attackButton = (Button)findViewById(R.id.report_attack);
        otherButton = (Button)findViewById(R.id.report_other);
        cancel = (Button)findViewById(R.id.cancel);
        bgView = (View) findViewById(R.id.bg_view);
        bgView.setOnClickListener(listenr);
        cheatButton.setOnClickListener(listenr);
        bawdryButton.setOnClickListener(listenr);
        attackButton.setOnClickListener(listenr);
        otherButton.setOnClickListener(listenr);
        cancel.setOnClickListener(listenr);
    }

    private void report(String reason,CommentItemModel bean){
        // The id joins the document id and the comment number, e.g. docId "abc" and getP() "12"
        // give "abc_12". The same value feeds both the token and the postId parameter.
        String postId = docId + "_"+ bean.getP();
        // The token is derived from the same board, post id, reason, thread, title and account
        // that are sent below.
        String token = CommentSendApi.getCommentToken(this,board,postId,reason,docId,title,AccountModel.getAccount(this));
        Map<String,String > params = new HashMap<String, String>();
        params.put("reportType",reason);
        params.put("boardId",board);
        params.put("postId",postId);
        params.put("threadId",docId);
        params.put("title",title);
        params.put("userID",AccountModel.getAccount(this));
        params.put("token",token);
        CommentReportApi report = CommentReportApi.get(this);
        report.report(params);
        ToastUtil.showToastShort(R.string.thanks_report);
    }

    public void close(View view){
        // Only the four reason buttons send a report. Cancel, the background and null fall through
        // and just run the exit animation.
        if(view == cheatButton){
            report(getString(R.string.report_cheat),bean);
        }else if(view == bawdryButton){
            report(getString(R.string.report_bawdry),bean);
        }else if(view == attackButton){
            report(getString(R.string.report_attack),bean);
        }else if(view == otherButton){
            report(getString(R.string.report_other),bean);
        }else if(view == cancel){
        }else if(view == bgView){
        }
        // The activity finishes from onAnimationEnd, so the slide-out is visible first. The
        // content is set to GONE there so it does not show again at its resting position before
        // finish takes effect.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popup_exit_tp_buttom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                content.setVisibility(View.GONE);
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        content.startAnimation(anim);
    }
}
