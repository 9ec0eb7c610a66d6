/*
 * Full-screen ad picture view: a vertical white layout holding a wait panel, the picture and an
 * optional bottom strip sized to 17% of the screen height. showAd sets a bitmap and, when
 * animated, fades it in by posting itself to a handler every 10 ms; each run raises alpha by 5
 * until it reaches 255, and onDraw applies the alpha again. showAdGif hands a GIF frame to the
 * picture view instead. destroy releases the picture and recycles the last bitmap shown.
 */
package com.netease.ad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdManager;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.tool.AppLog;
import com.netease.ad.util.AdUtil;

@SuppressLint("NewApi")
public class AdFullPicView extends LinearLayout implements Runnable {

	private LinearLayout waitView = null;

	private GImageView image = null;

	// 下面固定高度底图
	private ImageView bottom_img = null;
	/**
	 * Static and rewritten by every init, so all instances share the last value computed;
	 * setBottomResID uses it to shrink the picture.
	 */
	public static int BT_HEIGHT = 306;
	private static float BT_RATION = 0.17f;

	private boolean animation = false;

	private Bitmap curBitmap = null;
	/**
	 * Starts at 5 and is not reset by showAd, so a second animated show on the same view starts
	 * fully opaque.
	 */
	private int alpha = 5;
	Handler handler = new Handler();

	public AdFullPicView(Context context) {
		super(context);
		init();
	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		if (image != null) {
			image.destroyImg();
		}
		if (curBitmap != null) {
			if (!curBitmap.isRecycled()) {
				curBitmap.recycle();
			}
		}
	}

	public void setBackResID(int resID) {
		if (waitView != null && resID != 0) {
			// The back image replaces the bottom strip: the strip is hidden and the wait panel is
			// shown with the resource.
			bottom_img.setVisibility(GONE);
			waitView.setBackgroundResource(resID);
			waitView.setVisibility(VISIBLE);
		}
	}

	public void setBottomResID(int resID) {
		if (bottom_img != null && resID != 0) {
			// 底图显示
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, AdManager.getInstance().height_screen
							- BT_HEIGHT));
			image.setVisibility(VISIBLE);
			bottom_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			bottom_img.setImageResource(resID);
			bottom_img.setVisibility(VISIBLE);
		}
	}

	public void showAd(final Bitmap bitmap, boolean isAnim) {
		if (bitmap == null) {
			AppLog.w("AdFullPicView showAd bitmap is null!");
			return;
		}
		animation = isAnim;

		image.setImageBitmap(bitmap);

		if (isAnim) {
			// setImageAlpha exists from API 16; older versions fall back to setAlpha(int).
			if (AdUtil.API_LEVEL >= Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageAlpha(alpha);
			} else {
				image.setAlpha(alpha);
			}
			handler.postDelayed(this, 10);
		}

		waitView.setVisibility(GONE);
		image.setVisibility(VISIBLE);

		// Kept only so destroy can recycle it.
		curBitmap = bitmap;
	}

	/**
	 * 显示gif动画,需要更新宽高数据
	 */
	public void showAdGif(GifFrame gf, int width,int height) {
		// init临时数据需要更新
		image.setDestWH(width, height);
		// 必须要设置动画数据
		image.setImageResource(gf);

		image.setVisibility(VISIBLE);

		waitView.setVisibility(GONE);
		image.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (animation) {
			if (AdUtil.API_LEVEL >= Build.VERSION_CODES.JELLY_BEAN) {
				image.setImageAlpha(alpha);
			} else {
				image.setAlpha(alpha);
			}
		}
	}

	private void init() {
		// 调整下面的高度为17%的屏幕高度
		BT_HEIGHT = (int)(BT_RATION * AdManager.getInstance().height_screen);
		// Example: a 480 px screen gives 81, below 100, so 108 is used instead; a 1280 px screen
		// gives 217.
		if(BT_HEIGHT < 100){
			// 高度过小时使用默认值
			BT_HEIGHT = 108;
		}
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		this.setGravity(Gravity.CENTER);

		// 初始化三个子view
		{
			image = new GImageView(getContext());
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			image.setVisibility(GONE);

			bottom_img = new ImageView(getContext());
			bottom_img.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, BT_HEIGHT));
			bottom_img.setVisibility(GONE);

			waitView = new LinearLayout(getContext());
			waitView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			waitView.setOrientation(LinearLayout.HORIZONTAL);
			waitView.setGravity(Gravity.CENTER);
			waitView.setVisibility(GONE);

			// The order of the calls sets the vertical order: wait panel on top, then the picture,
			// then the bottom strip.
			this.addView(waitView);
			this.addView(image);
			this.addView(bottom_img);
		}
	}

	public AdFullPicView getView() {
		return this;
	}

	@Override
	public void run() {
		// Starting from 5, 50 runs reach 255, so the fade lasts about half a second plus frame
		// delays.
		alpha += 5;
		if (alpha > 255) {
			handler.removeCallbacks(this);
			alpha = 255;
		} else {
			handler.postDelayed(this, 10);
		}
		// This redraws the layout, whose onDraw passes the new alpha to the picture.
		postInvalidate();
	}

}
