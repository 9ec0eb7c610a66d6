/*
 * Full-screen popup offering four report reasons plus cancel, with a backdrop view that also takes
 * taps. The constructor inflates the layout, wires one shared click listener to all six views and
 * wraps the layout in a match-parent PopupWindow. showAtTop displays it at the top of the parent's
 * window and animates the content panel in. With an item listener set, a reason tap reports its
 * code and then closes the popup; without one, any tap just closes it.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.netease.money.i.R;

public class PopReportView{
	
	private PopupWindow popupWindow;	
	
	/**
	 * Codes passed to OnItemClick.onClick, one per reason button, numbered 1 to 4.
	 */
	public static final int ITEM_CHEAT = 1 ;
	public static final int ITEM_BAWDRY = 2 ;
	public static final int ITEM_ATTACK = 3 ;
	public static final int ITEM_OTHER = 4 ;
	
	/**
	 * Optional. While it is null, every tap only dismisses.
	 */
	private OnItemClick itemClickListener = null;
	
	private Button cheatButton = null ;
	private Button bawdryButton = null ;
	private Button attackButton = null ;
	private Button otherButton = null ;
	private Button cancel = null ;
	/**
	 * Backdrop outside the content panel; tapping it closes the popup without reporting anything.
	 */
	private View bgView = null ;
	private LinearLayout content = null ;
	
	private Context context = null ;
	@SuppressLint("InflateParams")
	public PopReportView(Context context){
		
		this.context = context ;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_report_view, null);
		
		content = (LinearLayout)view.findViewById(R.id.content) ;
		cheatButton = (Button)view.findViewById(R.id.report_cheat);
		bawdryButton = (Button)view.findViewById(R.id.report_bawdry) ;
		attackButton = (Button)view.findViewById(R.id.report_attack) ;
		otherButton = (Button)view.findViewById(R.id.report_other) ;
		cancel = (Button)view.findViewById(R.id.cancel) ;
		bgView = view.findViewById(R.id.bg_view) ;
		
		cheatButton.setOnClickListener(listenr);
		bawdryButton.setOnClickListener(listenr) ;
		attackButton.setOnClickListener(listenr) ;
		otherButton.setOnClickListener(listenr) ;
		cancel.setOnClickListener(listenr) ;
		bgView.setOnClickListener(listenr) ;
		
		// MATCH_PARENT both ways, so the backdrop covers the whole window and catches taps outside
		// the panel.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent_half_black));
	}
	
	/**
	 * Maps the clicked view to a code by comparing it by identity with the stored buttons. Cancel
	 * and backdrop taps send no callback.
	 */
	private OnClickListener listenr = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(null == itemClickListener){
				dismiss();
			} else{
				if(v == cheatButton){
					itemClickListener.onClick(ITEM_CHEAT);
				} else if(v == bawdryButton){	
					itemClickListener.onClick(ITEM_BAWDRY);
				} else if(v == attackButton){
					itemClickListener.onClick(ITEM_ATTACK);
				} else if(v == otherButton){
					itemClickListener.onClick(ITEM_OTHER);
				} else if(v == cancel){
					popupWindow.dismiss();
				} else if(v == otherButton){
					popupWindow.dismiss();
				}
				// Runs after every branch, so the popup closes right after the listener has been
				// told.
				dismiss();
			}
		}
	};
	
	/**
	 * Shows the popup at the top of the parent's window, not anchored below it. Focus and
	 * outside-touch are set after showing, so update() is needed for them to apply.
	 */
	public void showAtTop(View parent){
		
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		// Only the content panel is animated; the backdrop appears at once.
		Animation anim = AnimationUtils.loadAnimation(context,R.anim.popup_enter_from_buttom);
		content.startAnimation(anim);		
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	/**
	 * Receives one of the ITEM_ codes.
	 */
	public interface OnItemClick{
		 void onClick(int type);
	}
	
	/**
	 * Read at tap time, so it may be set before or after the popup is shown.
	 */
	public void setOnPopItemClick(OnItemClick itemClickListener){
		this.itemClickListener = itemClickListener;
	}
}
