/*
 * Comment action menu built on PopupWindow. The constructor inflates the layout, sets a fixed dp
 * size, focus and a background, and routes its two text views to the supplied listener.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.utils.DisplayUtil;

/**
 * Small 120x80dp menu for a comment with reply and report entries. Both callbacks get the index
 * last set through setCommentIndex.
 */
public class PopupWindowComment extends PopupWindow{
	private LinearLayout view = null;
	private LayoutInflater inflater;
	private TextView jubao = null;
	private TextView comment = null;
	/**
	 * Passed to both callbacks. It stays 0 until setCommentIndex is called, so set it for each
	 * comment before showing.
	 */
	private int index = 0;

	public PopupWindowComment(Context context, final OnItemClickListener listener)
	{
		super(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout) inflater.inflate(R.layout.pop_comment, null);
		comment = (TextView) view.findViewById(R.id.comment);
		jubao = (TextView) view.findViewById(R.id.jubao);
		setContentView(view);
		setWidth(DisplayUtil.dp2px(context,120));
		setHeight(DisplayUtil.dp2px(context,80));
		setFocusable(true);
		// Colour 0 is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0));


		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener is allowed, and then the tap does nothing. Neither tap dismisses
				// the popup, so the listener must close it if needed.
				if(listener!= null){
					listener.onCommentClick(index);
				}
			}
		});

		jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!= null){
					listener.onReportClick(index);
				}
			}
		});
	}

	/**
	 * The value is read when a tap happens, not when the popup is shown.
	 */
	public void setCommentIndex(int index){
		this.index = index;
	}

	public interface OnItemClickListener{
		public void onReportClick(int index);

		public void onCommentClick(int index);
	}

}
