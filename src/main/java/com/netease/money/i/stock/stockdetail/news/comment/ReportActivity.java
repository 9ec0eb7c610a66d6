/*
 * Shows the report-reason layout as an activity and sends a report for the comment passed in the
 * intent. onCreate reads board, docId, title and a CommentItemModel from the intent, then wires
 * every button and the background to one listener that calls close. close sends a report when a
 * reason button was hit. It then plays the exit animation and finishes the activity when the
 * animation ends. Cancel, background taps and unhandled touch-ups all leave the screen the same
 * way.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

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
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends Activity {
	private String board = "";
	private String docId = "";
	private String title = "";
	private Button cheatButton = null;
	private Button bawdryButton = null;
	private Button attackButton = null;
	private Button otherButton = null;
	private Button cancel = null;
	private View bgView = null;
	private RelativeLayout content = null;
	private CommentItemModel bean = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_report_view);
		// Missing extras leave these fields null.
		board = this.getIntent().getStringExtra("board");
		docId = this.getIntent().getStringExtra("docId");
		title = this.getIntent().getStringExtra("title");
		// A reason button needs this bean, because report reads bean.getP().
		bean = (CommentItemModel) this.getIntent().getSerializableExtra("bean");
		
		initUI();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		// Touches not consumed by a child view reach here. On release, close(null) matches no
		// button, so only the exit animation runs.
		if(event.getAction() == MotionEvent.ACTION_UP){
			close(null);
		}
		return super.onTouchEvent(event);
	}
	
	private void initUI()
	{
		content = (RelativeLayout)findViewById(R.id.rl_content);
		cheatButton = (Button)findViewById(R.id.report_cheat);
		bawdryButton = (Button)findViewById(R.id.report_bawdry);
		attackButton = (Button)findViewById(R.id.report_attack);
		otherButton = (Button)findViewById(R.id.report_other);
		cancel = (Button)findViewById(R.id.cancel);
		bgView = findViewById(R.id.bg_view);
		bgView.setOnClickListener(listenr);
		
		cheatButton.setOnClickListener(listenr);
		bawdryButton.setOnClickListener(listenr);
		attackButton.setOnClickListener(listenr);
		otherButton.setOnClickListener(listenr);
		cancel.setOnClickListener(listenr);
	}
	
	private View.OnClickListener listenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			close(v);
		}
	};

	/**
	 * postId is docId plus "_" plus the comment's P value; for example, docId D1 with P 7 gives
	 * D1_7. The signature comes from CommentSendApi.getCommentToken using the same values placed
	 * in params below. Any difference in a signed field would change the base string. The toast
	 * appears as soon as the request is handed to CommentReportApi, without waiting for a result.
	 */
	private void report(String reportType, CommentItemModel bean) {
		String postId = docId + "_" + bean.getP();
		String loginid = AccountModel.getAccount();
		String sig = CommentSendApi.getCommentToken(this, board, postId, reportType, docId, title, loginid);

		Map<String,String> params = new HashMap<String, String>();
		
		if (StringUtils.hasText(reportType))
		{
			params.put("reportType", reportType);
		}
		params.put("boardId", board);
		params.put("postId", postId);
		params.put("threadId", docId);
		
		if (StringUtils.hasText(title))
		{
			params.put("title", title);
		}
		// Read again from AccountModel, the same source loginid came from.
		params.put("userID", AccountModel.getAccount());
		params.put("token", sig);
		
		CommentReportApi.get(this).report(params);
		ToastUtil.showToastShort(R.string.thanks_report);
	}
	
	
	/**
	 * Public and takes a View, so it can serve as a click handler. The reportType sent is the text
	 * of a string resource, so it follows the device locale.
	 */
	public void close(View view)
	{
		if (view ==cheatButton)
		{
			report(getString(R.string.report_cheat), bean);
		}
		else if (view == bawdryButton)
		{
			report(getString(R.string.report_bawdry), bean);
		}
		else if (view == attackButton)
		{
			report(getString(R.string.report_attack), bean);
		}
		else if (view == otherButton)
		{
			report(getString(R.string.report_other), bean);
		}
		else if (view == cancel)
		{
			
		}
		else if (view == bgView)
		{
			
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_exit_tp_buttom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden at the animation's end so it does not reappear in place
				// before the activity closes.
				content.setVisibility(View.GONE);
				finish();
			}
		});
		content.startAnimation(animation);
	}
}
