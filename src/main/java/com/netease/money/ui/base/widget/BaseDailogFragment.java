/*
 * Dialog fragment base that inflates its layout once and keeps it in rootView across view
 * recreations, then runs setupViews on every onCreateView. Subclasses supply the layout through
 * getRootViewId and fill it in setupViews. getTagName names the fragment in log lines.
 */
package com.netease.money.ui.base.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;

public class BaseDailogFragment extends NeDialogFragment {

	protected String frgmentTag = null;

	protected View rootView;

	public  View getRootView(){
		return rootView;
	}

	/**
	 * 布局id，一般是fragment_xxxx.xml
	 */
	protected int getRootViewId() {
		// Subclasses override this; -1 means no layout has been chosen.
		return -1;
	}
	
	/**
	 * 初始化view的资源
	 */
	protected void setupViews(View view, Bundle savedInstanceState) {

	}

	protected View setContentView(LayoutInflater inflater) {
		// Inflated with no parent, so the root's XML layout params are not resolved against a
		// container.
		return inflater.inflate(getRootViewId(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LayzLog.i(" %s---->  %s", getTagName(), "onCreateView");
		// Inflation happens only on the first call; later calls reuse the same view.
		if (rootView == null) {
			rootView = setContentView(inflater);			
		} 
		
		if (rootView != null) {
			// Runs on every onCreateView, so setup must tolerate being repeated on an already
			// initialized view.
			setupViews(rootView, savedInstanceState);
		} 
		if(rootView.getBackground() == null) {
		}
		return rootView;
	}



	protected String getTagName() {
		// Falls back to the class's simple name when no tag text was set, and caches it in
		// frgmentTag.
		if (!StringUtils.hasText(frgmentTag)) {
			frgmentTag = this.getClass().getSimpleName();
		}
		return frgmentTag;
	}
}
