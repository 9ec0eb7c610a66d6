/*
 * Dialog that offers new users a welfare gift leading to login. Building its views marks the
 * welfare guide as done and turns on the Yijuece flag in GuideChecker, so the dialog counts as
 * seen even if it is only closed. The enter button starts login for a result and closes the
 * dialog. Each dismissal then posts an UpdateAppEvent on the default EventBus.
 */
package com.netease.money.i.main.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.netease.money.i.R;
import com.netease.money.i.events.UpdateAppEvent;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class GreenHandGiftDialogFragment extends BaseDailogFragment implements View.OnClickListener{

	private Button mBtnEnter;

	private Button mBtnClose;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
	}

	@Override
	protected int getRootViewId() {
		return R.layout.guide_newer_welfare_layout;
	}

	@Override
	protected void setupViews(View v, Bundle savedInstanceState) {
		super.setupViews(v, savedInstanceState);
		// Stores the current version code, after which GuideChecker.isNeedWelfareGuide returns
		// false because the stored welfare version is no longer 0.
		GuideChecker.setWelfareGuideFinish();
		GuideChecker.setShowYijuece(true);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBtnEnter = ViewUtils.find(v, R.id.btnEnter);
		mBtnClose = ViewUtils.find(v, R.id.btn_close);

		mBtnEnter.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.btnEnter:
				// Opens login with request code REQUEST_CODE_GREENHANDGIFT. The caller's onActivityResult
				// must match that code.
				LoginActivity.startLoginForResult(getActivity(), "GUIDE", LoginActivity.REQUEST_CODE_GREENHANDGIFT);
				super.dismiss();
				break;
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs for the close button, for the enter button and for a cancel, so listeners get the
		// event whichever way the dialog went away.
		EventBus.getDefault().post(new UpdateAppEvent());
	}
}
