/*
 * Draws a bitmap icon, vertically centred and offset from the left, over a translucent fill on a
 * SurfaceView placed above its window. The shared MarqueeSurfaceText animation thread drives the
 * drawing. surfaceCreated registers a FrameAnimatable, and surfaceDestroyed or a null canvas
 * unregisters it. The registered animatable repaints the fill and icon when its tick count is a
 * multiple of 30. setImageResourceId only stores the bitmap and margin, so a new icon appears at
 * the next drawing tick.
 */
package com.netease.money.i.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.money.utils.DisplayUtil;

/**
 * SurfaceView that draws an icon on a translucent background
 * */
public class ImageSurfaceText extends SurfaceView implements SurfaceHolder.Callback {

	public static final String TAG = "ImageSurfaceText";
	// 文字大小
	private static final int FONT_SIZE = 13;
	
	private static final int COLOR_FONT = 0xffd39c4c;
	private static final int COLOR_BACK_GROUND_TEST = 0xff9657dd;
	private static final int COLOR_TEXT_BACK_GROUND = 0xfffff9e5;
	
	/**
	 * Left offset of the icon in dp, converted to pixels on every draw.
	 */
	int marginLeft;
	
	private Paint paint;

	private SurfaceHolder holder;
	private FrameAnimatable animatableImpl;
	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed; initPosition does its work only
	 * while it is true.
	 */
	private boolean isSurfaceAvailable = false;

	private Bitmap iconBitmap;
	
	private Context context;
	
	public ImageSurfaceText(Context context) {
		super(context);
		init(context);
	}

	public ImageSurfaceText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageSurfaceText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		holder = getHolder();
		setBackgroundColor(COLOR_TEXT_BACK_GROUND);
		setZOrderOnTop(true);
		// A translucent pixel format, together with drawing on top, lets the 70% alpha fill blend
		// with what lies below.
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);
		int fontSpPxSize = DisplayUtil.sp2px(getContext(), FONT_SIZE);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSpPxSize);
		paint.setTextAlign(Paint.Align.LEFT);

	}

	public void setImageResourceId(int resourceId, int marginLeft) {
		// The cast requires the resource to be a BitmapDrawable; any other drawable type throws
		// ClassCastException here.
		iconBitmap = ((BitmapDrawable) getResources().getDrawable(resourceId)).getBitmap();
		this.marginLeft=marginLeft;
	}

	private void initPosition() {
		if (isSurfaceAvailable ) {
			@SuppressWarnings("unused")
			int width = getWidth();
			@SuppressWarnings("unused")
			int height = getHeight();
			Paint.FontMetrics fm = paint.getFontMetrics();
			@SuppressWarnings("unused")
			int textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated");
		isSurfaceAvailable = true;
		initPosition();
		// start() calls stop() first, so a surface recreated without an intervening destroy still
		// has only one animatable registered.
		start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed");
		isSurfaceAvailable = false;
		stop();
	}

	// Redraws the surface on every 30th tick of the shared animation thread
	private class FrameAnimatable implements MarqueeSurfaceText.Animatable {

		long frameCount;

		@Override
		public void animate() {
			// frameCount starts at 0, so the first tick draws at once and later draws happen on
			// ticks 30, 60, 90 and so on.
			if (frameCount % 30 == 0) {
				Canvas canvas = null;
				// Any exception while drawing is swallowed, so a failed frame is skipped instead
				// of breaking the animation thread.
				try {
					canvas = ImageSurfaceText.this.holder.lockCanvas();

					// 当Surface还未创建的时候， canvas 为 null
					if (canvas == null) {
						// Unregistering here stops further polling; drawing resumes only when the
						// next surfaceCreated calls start().
						stop();
						return;
					}

					onDrawFrame(canvas);

				} catch (Exception ignored) {

				} finally {

					// 加入一张frame画布到surface
					// 我们用try...finally，是为了保证unlockCanvasAndPost()被调用。
					if (canvas != null) {
						try {
							ImageSurfaceText.this.holder.unlockCanvasAndPost(canvas);
						} catch (IllegalArgumentException e) {
							Log.e(TAG, "Could not unlock surface", e);
						}
					}
				}
			}
			frameCount++;
		}
	}

	/**
	 * 开始动画
	 */
	private void start() {
		stop();
		animatableImpl = new FrameAnimatable();
		MarqueeSurfaceText.AnimationThread.getInstance().addAnimatable(animatableImpl);
	}

	/**
	 * 停止动画
	 */
	private void stop() {
		try {
			if (animatableImpl != null) {
				// Removal errors are swallowed so stop() can run from surfaceDestroyed, start()
				// and the null-canvas path without throwing.
				MarqueeSurfaceText.AnimationThread.getInstance().removeAnimatable(animatableImpl);
				animatableImpl = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 绘制动画
	 * 
	 * @param canvas
	 */
	private void onDrawFrame(Canvas canvas) {
		if(true){
			canvas.drawColor(COLOR_TEXT_BACK_GROUND);
			paint.setColor(COLOR_TEXT_BACK_GROUND);
			// 255 * 0.7f truncates to alpha 178; setAlpha after setColor replaces the colour's
			// full alpha before the rectangle is drawn over the whole view.
			paint.setAlpha((int) (255 * 0.7f));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(COLOR_FONT);
			if (iconBitmap != null) {
				// For a 100px-high view and a 40px icon, top = (100 - 40) / 2 = 30; an icon taller
				// than the view gets a negative top and is clipped.
				int top = (getHeight() - iconBitmap.getHeight()) / 2;
				canvas.drawBitmap(iconBitmap, DisplayUtil.dp2px(marginLeft), top, paint);// 在xy坐标上绘制icon
			}
			return;
		}
	}

}
