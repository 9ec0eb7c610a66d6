/*
 * Welfare guide screen whose enter button opens login tagged "GUIDE" and closes the screen, while
 * Back keeps the animated exit.
 */
package com.netease.money.i.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.main.guide.GuideDialogActivity;
import com.netease.money.i.main.setting.login.LoginActivity;

public class GuideWelfareActivity extends GuideDialogActivity{
	
	@Override
	public void onCreate(Bundle budnle) {
		super.onCreate(budnle);
		// The layout must be set before initUI, which looks up anim_view and btnEnter in it.
		setContentView(R.layout.guide_newer_welfare_layout);
		initUI();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		Button entry = (Button)findViewById(R.id.btnEnter);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.startLogin(GuideWelfareActivity.this, "GUIDE");
				// A plain finish, so this path skips the exit animation.
				GuideWelfareActivity.this.finish();
			}
		});
	}
}
