/*
 * Dialog shown at the end of the beginner guide: a first page with a Next button, followed by a
 * three-page pager of finishing fragments. The close button, the onClose callback and a cancel all
 * set the green-hand flag in GuideChecker, so the dialog counts as seen however it is left.
 */
package com.netease.money.i.main.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

public class GuideFinishDialog extends BaseDailogFragment implements View.OnClickListener,
		GuideXiaoBaiFinish3Fragment.OnCloseListener {


	private Button mBtnNext;

	private Button mBtnClose;

	private View mllFirst;

	private ViewPager mVpGuide;

	private FinishPagerAdapter mFinishApapter;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	protected int getRootViewId() {
		return R.layout.guide_finish_dialog;
	}

	@Override
	protected void setupViews(View v, Bundle savedInstanceState) {
		super.setupViews(v, savedInstanceState);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBtnClose = ViewUtils.find(v, R.id.close);
		mBtnNext = ViewUtils.find(v, R.id.btnNext);
		mVpGuide = ViewUtils.find(v, R.id.pager);
		mllFirst = ViewUtils.find(v, R.id.firstPage);
		mVpGuide = ViewUtils.find(v, R.id.pager);
		// The adapter is built here but attached to the pager only when Next is pressed, so no
		// page fragment exists before then.
		mFinishApapter = new FinishPagerAdapter(getChildFragmentManager());
		mBtnNext.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		GuideChecker.setCreenHandHL(true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		GuideChecker.setCreenHandHL(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNext:
				// Next swaps the first page for the pager; the first page becomes invisible rather
				// than gone, so it keeps its space in the layout.
				mllFirst.setVisibility(View.INVISIBLE);
				mVpGuide.setVisibility(View.VISIBLE);
				mVpGuide.setAdapter(mFinishApapter);
				break;
			case R.id.close:
				dismiss();
				break;
			default:
				break;
		}

	}

	@Override
	public void onClose() {
		dismiss();
	}

	class FinishPagerAdapter extends FragmentPagerAdapter {
		public FinishPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			// Positions 0 and 1 get the first two fragments; any other position, which with a
			// count of 3 is only 2, gets the third, the type whose OnCloseListener this dialog
			// implements.
			switch (position) {
				case 0:

					result = new GuideXiaoBaiFinish1Fragment();
					break;
				case 1:
					result = new GuideXiaoBaiFinish2Fragment();
					break;
				default:
					result = new GuideXiaoBaiFinish3Fragment();
					break;
			}
			return result;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
