package com.netease.money.i.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.money.i.main.MainActivity;

public class GuideBaseFragment extends Fragment {
	/**
	 * Opens the main screen and finishes the host activity.
	 */
	public void closeGuide(View v) {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
