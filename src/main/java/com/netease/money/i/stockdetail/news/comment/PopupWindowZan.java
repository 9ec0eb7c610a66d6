/*
 * Shows a small popup holding a single text view, which closes itself about one second after
 * showAtLocationClose displays it. A background thread sleeps, then sends message 0 to a Handler
 * created with the popup. That way dismiss runs on the Handler's thread rather than on the timer
 * thread.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.DisplayUtil;

public class PopupWindowZan extends PopupWindow{

	private LinearLayout view = null ;
	private TextView zan = null ;
	private Context context = null ;
	private LayoutInflater inflater;
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch(message.what){
			case 0 :
				dismiss();
				break ;
			}
		}
	} ;
	
	public PopupWindowZan(Context context) {
		super(context);
		this.context = context ;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout)inflater.inflate(R.layout.pop_zan,null);
		zan = (TextView)view.findViewById(R.id.zan);
		setContentView(view);
		// Width wraps the text, and the height is fixed at 20 dp converted to pixels.
		setWidth(LayoutParams.WRAP_CONTENT);
		int height = DisplayUtil.dp2px(context, 20);
	    setHeight(height);
	    setFocusable(true);
	    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
	}
	
	/**
	 * Each call starts a new timer thread, so showing twice quickly sends two dismiss messages.
	 */
	public void showAtLocationClose(View view,int gravity,int x,int y){
		showAtLocation(view,gravity,x,y);
		new CloseTime().start();	
	}
	
	// Closes the popup one second after it is shown
	private class CloseTime extends Thread {
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, the trace is printed and the dismiss message is
				// still sent, only earlier.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	}
}
