/*
 * Inflates a small fixed-size popup with two text actions and forwards a tap on either to the
 * listener, together with the stored row index. The caller must set the index for the target row
 * before the user taps, because it is read at tap time.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.DisplayUtil;

/**
 * Small popup with comment and report actions. Both report the row index last set through
 * setCommentIndex.
 */
public class PopupWindowComment extends PopupWindow{

	private LinearLayout view = null ;
	private TextView jubao = null ;
	private TextView comment = null ;
	private LayoutInflater inflater;
	/**
	 * Row index passed to the listener. It stays 0 until setCommentIndex is called.
	 */
	private int index = 0 ;
	
	/**
	 * The listener may be null, in which case taps do nothing. Neither action dismisses the popup.
	 */
	public PopupWindowComment(Context context,final OnItemClickListener listener) {
		super(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout)inflater.inflate(R.layout.pop_comment,null);
		comment = (TextView)view.findViewById(R.id.comment);
		jubao = (TextView)view.findViewById(R.id.jubao) ;
		setContentView(view);
		// The size is fixed at 120 by 80 dp, converted to pixels for the device.
		setWidth(DisplayUtil.dp2px(context, 120));
	    setHeight(DisplayUtil.dp2px(context, 80));
	    setFocusable(true);
	    // A background drawable, even a transparent one, is what lets the focusable window close
	    // on an outside touch on older platform versions.
	    ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);		
	    
		comment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCommentClick(index);
				}	
			}
		});
		
		jubao.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onReportClick(index);
				}			
			}
		});
	}
	
	public void setCommentIndex(int index){
		this.index = index ;
	}
	
	/**
	 * Both callbacks receive the index last set through setCommentIndex.
	 */
	public interface OnItemClickListener{
		public void onCommentClick(int index);
		public void onReportClick(int index);
	}	
}
