/*
 * Guide entry screen whose single button opens GuideXiaoBaiStep1Activity and finishes this
 * activity, so the guide moves forward without leaving this screen on the back stack.
 */
package com.netease.money.i.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.guide.GuideDialogActivity;
import com.netease.money.i.main.guide.GuideXiaoBaiStep1Activity;

public class GuideXiaoBaiEntryActivity extends GuideDialogActivity {

	
	private Button button = null;
	
	@Override
	public void onCreate(Bundle budnle){
		super.onCreate(budnle);
		setContentView(R.layout.guide_entry_layout);
		initUI();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		button = (Button) findViewById(R.id.enrty);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideXiaoBaiEntryActivity.this,GuideXiaoBaiStep1Activity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void closeGuide(View view) {
        // Sets the CreenHandHL flag before handing over to the superclass close handling; only
        // this exit path sets it, and the entry button does not.
        GuideChecker.setCreenHandHL(true);
		super.closeGuide(view);
	}
	
	public void finish() {
	
		super.finish();
	}
}
