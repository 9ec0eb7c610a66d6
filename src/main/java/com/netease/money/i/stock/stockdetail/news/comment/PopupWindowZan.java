/*
 * Small transparent popup, wrap-content wide and 20dp tall, showing the zan view. It can close
 * itself: showAtLocationClose shows it and starts a thread that sleeps one second. The thread then
 * sends message 0 to a Handler, which dismisses the popup on the handler's own thread.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.DisplayUtil;

public class PopupWindowZan extends PopupWindow{
	private LinearLayout view = null;
	private Context context;
	private LayoutInflater inflater;
	private TextView zan = null;

	public PopupWindowZan(Context context)
	{
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout) inflater.inflate(R.layout.pop_zan, null);
		
		zan = (TextView) view.findViewById(R.id.zan);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(DisplayUtil.dp2px(this.context,20));
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Each call starts a new timer, and any pending message still dismisses. For example, a popup
	 * shown at 0s and again at 0.5s closes at about 1s.
	 */
	public void showAtLocationClose(View parent, int gravity, int x, int y)
	{
		showAtLocation(parent, gravity, x, y);
		new DismissThread().start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismiss();
				break;

			default:
				break;
			}
		}
	};

	// closes the popup after one second
	private class DismissThread extends Thread
	{
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	}
}
