/*
 * A dialog whose window is pinned to the bottom of the screen, full width and as tall as its
 * content, with an entry animation style. Each setContentView overload first installs the content
 * and then calls initView, so the window layout is reapplied whenever content is set.
 */
package com.netease.money.ui.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.money.ui.base.R;

public class BottomDialog extends Dialog {
	private View root;
	/**
	 * Used to get a LayoutInflater in setContentView(int).
	 */
	public Context context;

	public BottomDialog(Context context) {
		// Without an explicit theme, the bottom_dialog style is applied.
		super(context, R.style.bottom_dialog);
		this.context =context;
	}

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected BottomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context =context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentView(int resLayout) {
		super.setContentView(resLayout);
		// Inflates a second instance of the layout for the root field, with no parent, apart from
		// the view the superclass installs.
		root = LayoutInflater.from(context).inflate(resLayout, null);
		initView();
	}

	@Override
	public void setContentView(View root) {
		super.setContentView(root);
		this.root = root;
		initView();
	}

	@Override
	public void setContentView(View root, ViewGroup.LayoutParams params) {
		super.setContentView(root, params);
		this.root = root;
		initView();
	}


	/**
	 * Relies on getWindow returning the dialog's window, which Dialog sets up in its constructor.
	 */
	private void initView() {
		Window window = this.getWindow(); // 得到对话框窗口
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_style);
		// Attributes are edited as a copy and written back with setAttributes so the width and
		// height changes take effect.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.alpha = 9f;
		window.setAttributes(wl);
	}
}
