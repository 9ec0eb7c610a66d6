/*
 * Guide finish screen with two stages. One second after initUI, a worker thread signals the
 * main-thread Handler to make view1 visible. The button then hides view1 and shows a ViewPager of
 * three finish fragments.
 */
package com.netease.money.i.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.money.i.R;
import com.netease.money.i.main.guide.GuideDialogActivity;
import com.netease.money.i.main.guide.GuideXiaoBaiFinish1Fragment;
import com.netease.money.i.main.guide.GuideXiaoBaiFinish2Fragment;
import com.netease.money.i.main.guide.GuideXiaoBaiFinish3Fragment;

public class GuideXiaoBaiFinishActivity extends GuideDialogActivity {

	private RelativeLayout view1 = null;
	
	@SuppressLint("HandlerLeak")
	Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view1.setVisibility(View.VISIBLE);
		}
	};
	
	private ViewPager pager = null;
	
	private Button button = null;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.guide_start_layout);
		initUI();
	}

	@Override
	protected void initUI() {
		super.initUI();
		view1 = (RelativeLayout) findViewById(R.id.view1);
		pager = (ViewPager) findViewById(R.id.pager);
		button = (Button) findViewById(R.id.button);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view1.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
			}
		});
		// Started after view1 is looked up, since handleMessage dereferences it.
		new GuidEntrythread().start();
	}
	
	class GuidEntrythread extends Thread {
		@Override
		public void run() {
			try {
				// An interrupt is only printed and the message is still sent, so an interrupt
				// shows view1 early rather than not at all.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			guideHandler.sendEmptyMessage(0);
		}
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			// Must match the cases in getItem, because any other position would return null.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new GuideXiaoBaiFinish1Fragment();
				break;
			case 1:
				fragment = new GuideXiaoBaiFinish2Fragment();
				break;
			case 2:
				fragment = new GuideXiaoBaiFinish3Fragment();
				break;
			}
			return fragment;
		}
	}
}
