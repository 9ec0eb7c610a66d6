/*
 * Full-screen popup that offers four report reasons plus cancel and passes the chosen reason to an
 * OnItemClick listener as an int code. The constructor inflates the layout and wires all six
 * clickable views to one shared listener. It then wraps the inflated root in a PopupWindow that
 * fills the screen. showAtTop shows the popup and animates the inner panel in from the bottom. Any
 * later click closes it, first forwarding a reason code if a listener is set.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.netease.money.i.R;

@SuppressWarnings("deprecation")
public class PopReportView {
	/**
	 * Codes handed to OnItemClick.onClick, one per reason button.
	 */
	public final static int ITEM_CHEAT = 1;
	public final static int ITEM_BAWDRY = 2;
	public final static int ITEM_ATTACK = 3;
	public final static int ITEM_OTHER = 4;
	
	private OnItemClick itemClickListener = null;
	private PopupWindow popupWindow;
	private Button cheatButton = null;
	private Button bawdryButton = null;
	private Button attackButton = null;
	private Button otherButton = null;
	private Button cancel = null;
	private View bgView = null;
	/**
	 * Inner panel that carries the enter animation, separate from the inflated root the popup
	 * shows.
	 */
	private LinearLayout content = null;

	private Context context = null;
	
	public PopReportView(Context context)
	{
		this.context = context;
		// This local root shadows the content field. The field keeps only the R.id.content child.
		View content = LayoutInflater.from(context).inflate(R.layout.pop_report_view,
                null);

		this.content = (LinearLayout)content.findViewById(R.id.content);
		cheatButton = (Button)content.findViewById(R.id.report_cheat);
		bawdryButton = (Button)content.findViewById(R.id.report_bawdry);
		attackButton = (Button)content.findViewById(R.id.report_attack);
		otherButton = (Button)content.findViewById(R.id.report_other);
		cancel = (Button)content.findViewById(R.id.cancel);
		bgView = content.findViewById(R.id.bg_view);
		
		cheatButton.setOnClickListener(listenr);
		bawdryButton.setOnClickListener(listenr);
		attackButton.setOnClickListener(listenr);
		otherButton.setOnClickListener(listenr);
		cancel.setOnClickListener(listenr);
		bgView.setOnClickListener(listenr);
		
		int w = WindowManager.LayoutParams.FILL_PARENT;
		int h = WindowManager.LayoutParams.FILL_PARENT;
		popupWindow = new PopupWindow(content, w, h);
		
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent_half_black));
	}
	
	
	/**
	 * The popup is pinned to the top of the anchor's window. Focus and outside touch are set after
	 * showing and then applied with update().
	 */
	public void showAtTop(View content)
    {
		popupWindow.showAtLocation(content, Gravity.TOP, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Only the inner panel animates. The window itself appears at once.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_enter_from_buttom);
        this.content.startAnimation(animation);
    }
	
	public void dismiss()
	{
		popupWindow.dismiss();
	}
	
	/**
	 * Read at click time, so it may be set before or after showing. With null, every button just
	 * closes the popup.
	 */
	public void setOnPopItemClick(OnItemClick itemClick)
	{
		this.itemClickListener = itemClick;
	}
	
	/**
	 * Shared by the four reason buttons, cancel and the background. Without a listener, any click
	 * only dismisses. With one, a reason button first reports its code, and then dismiss runs for
	 * every view, so cancel and background taps close the popup too.
	 */
	private View.OnClickListener listenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemClickListener == null)
			{
				dismiss();
			}
			else
			{
				if (v == cheatButton)
				{
					itemClickListener.onClick(ITEM_CHEAT);
				}
				else if (v == bawdryButton)
				{
					itemClickListener.onClick(ITEM_BAWDRY);
				}
				else if (v == attackButton)
				{
					itemClickListener.onClick(ITEM_ATTACK);
				}
				else if (v == otherButton)
				{
					itemClickListener.onClick(ITEM_OTHER);
				}
				else if (v == cancel)
				{
					popupWindow.dismiss();
				}
				else if (v == otherButton)
				{
					popupWindow.dismiss();
				}
				dismiss();
			}
		}
	};
	
	/**
	 * Receives one of the ITEM_* codes.
	 */
	public interface OnItemClick
	{
		public void onClick(int id);
	}
}
