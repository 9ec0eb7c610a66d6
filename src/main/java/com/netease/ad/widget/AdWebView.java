/*
 * Full-screen in-app browser for ad pages. An AdWebViewContent on top takes the remaining height,
 * and a gradient bar below holds back, forward, refresh and exit buttons in one table row. Clicks
 * go to NavClickListener; onPageFinished, called through the content view's listener, dims the
 * back and forward buttons when there is no history in that direction. onBackKey goes back through
 * history first. With no history left, it needs two presses, counted in a static counter shared by
 * all instances, before it returns false so the caller can leave.
 */
package com.netease.ad.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdSize;
import com.netease.ad.document.ImageResource;
import com.netease.ad.tool.Tools;
import com.netease.ad.webkit.AdWebViewContent;

public class AdWebView extends LinearLayout implements
		AdWebViewContent.PageEventListener
{
	/**
	 * View ids given to the buttons and matched in NavClickListener.
	 */
	private static final int	ID_BACK			= 100;
	private static final int	ID_FORWARD		= 101;
	private static final int	ID_REFRESH		= 102;
	private static final int	ID_DOWNLIST		= 103;
	private static final int	ID_APP			= 104;

	private Activity			host;
	private AdWebViewContent	iWebContent;
	private View				iBack;
	private View				iForward;
	private View				iExit;
	private View				iRefresh;
	/**
	 * Set up in setButtonView with the button size before any bitmap is taken from it.
	 */
	ImageResource				imageResource	= new ImageResource();
	TableLayout					table;

	/**
	 * Count of back presses made with no history left. It is static, so all instances share it,
	 * and LoadURL and setBackKeyDoubleON reset it.
	 */
	static int					pressDouble		= 0;

	public AdWebView(Activity context)
	{
		super(context);
		host = context;
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.LTGRAY);
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout webLayout = new LinearLayout(host);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the web area take all the height the button table leaves free.
		webParams.weight = 1;
		webLayout.setLayoutParams(webParams);

		iWebContent = new AdWebViewContent(context, this);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iWebContent.setLayoutParams(tabParams);
		webLayout.addView(iWebContent);

		table = new TableLayout(host);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(params);

		// The buttons must exist before setTableView places them in the row.
		setButtonView();
		setTableView();

		addView(webLayout);
		addView(table);

		// Sets the starting state before any page has loaded. Alpha 0 makes a button's bitmap
		// fully transparent here, while onPageFinished uses 255 for a button that can be used and
		// 128 for one that cannot.
		if (iWebContent.canGoBack())
		{
			iBack.getBackground().setAlpha(0);
		} else
		{
			iBack.getBackground().setAlpha(128);
		}
		if (iWebContent.canGoForward())
		{
			iForward.getBackground().setAlpha(0);
		} else
		{
			iForward.getBackground().setAlpha(128);
		}
	}

	private void setButtonView()
	{
		NavClickListener l = new NavClickListener();

		// The bar and each button square are 60% of AdSize.heigh, and the bitmaps are prepared at
		// four fifths of that; heigh 100 gives 60 px squares and a length of 48.
		int height = (int) (AdSize.heigh * 0.6);
		int Right_Length = height * 4 / 5;
		imageResource.init(Right_Length);

		iBack = new View(host.getApplicationContext());
		iBack.setId(ID_BACK);
		LinearLayout.LayoutParams iBackParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iBack.setLayoutParams(iBackParams);
		iBack.setOnClickListener(l);
		Bitmap bm = imageResource.getIBackImg();
		// Each button is a plain View whose background is its bitmap, so changing the background's
		// alpha dims or shows the icon.
		BitmapDrawable bd = new BitmapDrawable(bm);
		iBack.setBackgroundDrawable(bd);

		iForward = new View(host.getApplicationContext());
		iForward.setId(ID_FORWARD);
		iForward.setOnClickListener(l);
		LinearLayout.LayoutParams iForwardParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iForward.setLayoutParams(iForwardParams);
		bd = new BitmapDrawable(imageResource.getIForwardImg());
		iForward.setBackgroundDrawable(bd);

		iRefresh = new View(host.getApplicationContext());
		iRefresh.setId(ID_REFRESH);
		iRefresh.setOnClickListener(l);
		LinearLayout.LayoutParams iRefreshParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iRefresh.setLayoutParams(iRefreshParams);
		bd = new BitmapDrawable(imageResource.getIRefreshImg());
		iRefresh.setBackgroundDrawable(bd);

		iExit = new View(host.getApplicationContext());
		iExit.setId(ID_APP);
		iExit.setOnClickListener(l);
		LinearLayout.LayoutParams iExitParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iExit.setLayoutParams(iExitParams);
		bd = new BitmapDrawable(imageResource.getIExitImg());
		iExit.setBackgroundDrawable(bd);
	}

	private void setTableView()
	{
		int height = (int) (AdSize.heigh * 0.6);

		RectShape r = new RectShape();
		ShapeDrawable sd = new ShapeDrawable(r);
		// 建立线性渐变器 x0,y0为渐变起点 x1,y1为渐变终点，
		// color0为起始颜色，color1为终止颜色，tile为平铺方式
		Shader lg = new LinearGradient(0, 0, 0, height, 0xFF444444,
				0xFF000000, Shader.TileMode.CLAMP);
		sd.getPaint().setShader(lg);

		table.setBackgroundDrawable(sd);

		int margin = Tools.getPixelByDip(host, 10);

		// Stretching all columns spreads the four cells evenly across the width.
		table.setStretchAllColumns(true);
		TableRow.LayoutParams iBackParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iBackParams.column = 0;
		TableRow.LayoutParams iForwardParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iForwardParams.column = 0;
		TableRow.LayoutParams iRefreshParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iRefreshParams.column = 0;
		TableRow.LayoutParams iExitParams = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iExitParams.column = 0;

		iBackParams.setMargins(margin, margin, margin, margin);
		iForwardParams.setMargins(margin, margin, margin, margin);
		iRefreshParams.setMargins(margin, margin, margin, margin);
		iExitParams.setMargins(margin, margin, margin, margin);

		TableRow tr = new TableRow(host);

		// Each button sits centered in its own RelativeLayout at a fixed square size, and each
		// cell has 10 dp margins.
		RelativeLayout rl1 = new RelativeLayout(host);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(
				height, height);
		rp1.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl1.addView(iBack, rp1);
		tr.addView(rl1, iBackParams);

		RelativeLayout rl2 = new RelativeLayout(host);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
				height, height);
		rp2.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl2.addView(iForward, rp2);
		tr.addView(rl2, iForwardParams);

		RelativeLayout rl3 = new RelativeLayout(host);
		RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
				height, height);
		rp3.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl3.addView(iRefresh, rp3);
		tr.addView(rl3, iRefreshParams);

		RelativeLayout rl4 = new RelativeLayout(host);
		RelativeLayout.LayoutParams rp4 = new RelativeLayout.LayoutParams(
				height, height);
		rp4.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl4.addView(iExit, rp4);
		tr.addView(rl4, iExitParams);

		{
			RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(
					height, height);
			rp5.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		TableLayout.LayoutParams tabParams = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabParams.gravity = Gravity.CENTER;
		table.addView(tr, tabParams);
	}

	public View getView()
	{
		return this;
	}

	public void LoadURL(final String url)
	{
		// A new page resets the double-press count; the load is posted to the view's message
		// queue, so it runs on the UI thread.
		pressDouble = 0;
		iWebContent.post(new Runnable()
		{
			public void run()
			{
				iWebContent.loadUrl(url);
			}
		});
	}

	public boolean onBackKey() {
		boolean flag = true;
		// Returns true while the key is used here: going back in history, or showing the toast on
		// the first press with no history. The next such press resets the count and returns false.
		// With no history, the presses give true with a toast, then false.
		if (iWebContent.canGoBack()) {
			iWebContent.goBack();
		} else if ((pressDouble++) == 0) {
			Toast.makeText(host, "再次按键返回", AdManager.TOAST_DURATION).show();
		} else {
			pressDouble = 0;
			flag = false;
		}
		return flag;
	}

	public static void setBackKeyDoubleON() {
		// Resets the shared count so the next back press with no history shows the toast again.
		pressDouble = 0;
	}

	@Override
	public void onPageFinished()
	{
		// Alpha 255 marks a button usable and 128 dims it; the check runs after each finished page
		// because history changes then.
		if (iWebContent.canGoBack())
		{
			iBack.getBackground().setAlpha(255);
		} else
		{
			iBack.getBackground().setAlpha(128);
		}
		if (iWebContent.canGoForward())
		{
			iForward.getBackground().setAlpha(255);
		} else
		{
			iForward.getBackground().setAlpha(128);
		}
		// Redraws the bar so the new alpha values show.
		table.invalidate();
	}

	public void removeViews()
	{
		// Detaches the web content and the bar from this layout; the web view is not destroyed
		// here.
		removeAllViews();
	}

	private class NavClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case ID_BACK:
				// Back and forward act only when history allows, so a dimmed button does nothing
				// and shows no toast.
				if (iWebContent.canGoBack())
				{
					iWebContent.goBack();
					Toast.makeText(host, "后退", AdManager.TOAST_DURATION).show();
				}
				break;
			case ID_FORWARD:
				if (iWebContent.canGoForward())
				{
					iWebContent.goForward();
					Toast.makeText(host, "前进", AdManager.TOAST_DURATION).show();
				}
				break;
			case ID_REFRESH:
				iWebContent.reload();
				Toast.makeText(host, "刷新", AdManager.TOAST_DURATION).show();
				break;
			case ID_APP:
				// Exit finishes the hosting activity instead of closing only this view.
				host.finish();
				break;
			}
		}
	}
}
