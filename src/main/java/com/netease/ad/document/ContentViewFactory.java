/*
 * Builds and swaps the views shown inside an AdView. ChangeView is the entry point. It animates
 * the current child out, asks getView for a new ContentView built from the AdView's own AdItem,
 * then adds that view and animates it in. When there is no item, it clears and hides the AdView
 * instead. getView picks one of two layouts by the item's style; each layout stacks a content
 * layer, a hidden ShadowView and a frame overlay, and shares one AdAction for clicks. The
 * Get*Animation helpers supply the slide, fade and scale effects, and the two scale animations are
 * cached in static fields.
 */
package com.netease.ad.document;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdView;
import com.netease.ad.widget.ContentView;
import com.netease.ad.widget.GImageView;
import com.netease.ad.widget.HScrollTextView;
import com.netease.ad.widget.ShadowView;

import java.util.Random;
import java.util.Vector;

/**
 * 提供生产ContentView的工厂类 
 *
 */
public class ContentViewFactory {
	
	/**
	 * Removes only the first child. ChangeView appends the new view after the old one, so while
	 * both are attached index 0 is the outgoing view. Does nothing on an empty AdView.
	 */
	public static void freeAdView(final AdView adView){
		if( adView.getChildCount() > 0 ){
			adView.removeViewAt(0);
		}
	}
	
	/**
	 * 切换广告条  可以修改每种动画的效果
	 * @param adView     广告条(AdView)
	 * @param adItemData 要改变的广告数据类
	 * @param animationType 对广告条修改动画  
	 */
	public static void ChangeView(final AdView adView, final AdViewData adItemData, int animationType) {
		// -1 asks for a random effect picked from the shared Random below.
		if(animationType == -1){ 
			animationType = Math.abs(r.nextInt()) % 3; 
		}
		// Only the null checks on adItemData matter here; the content itself comes from
		// adView.getAdItem() inside getView.
		if( adItemData != null && adItemData.item != null ){
			adView.setVisibility( View.VISIBLE );
			
			 final View oldView = adView.getChildAt(0);
			// A negative type removes the old view at once with no exit animation, and the new
			// view is then added without an entrance.
			if( animationType < 0 ){
				freeAdView( adView );
			} else if (oldView != null && (oldView.getAnimation() == null || oldView.getAnimation().hasEnded()) ){
				
				// The exit animation runs only when an old view exists and isn't mid-animation; if
				// it still is, it is left in place and the new view is added beside it. Type 1
				// slides left, 2 fades, and 0 or any value above 2 slides down.
				Animation animation = GetTranseYOutAnimation(); 
				if( animationType == 1 ){
					animation = GetTranseXOutAnimation();
				} else if( animationType == 2 ){
					animation = GetAlphaOutAnimation();
				}

				oldView.setAnimation( animation );
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}
		
					public void onAnimationRepeat(Animation animation) {

					}
		
					public void onAnimationEnd(Animation animation) {
						// Removal is posted to the view's queue instead of being done inside the
						// callback, so the child list isn't changed while the animation pass is
						// still running.
						oldView.post( new Runnable() {
		
							public void run() {
								freeAdView( adView );
							}
						});
					}
				});
				
				animation.start();
			} 
			
			/** 更新广告条内容 */
			final View newView = getView( adView );
			// Appended after any old view, which keeps the old one at index 0 for the posted
			// freeAdView.
			adView.addView( newView );
			
			/** 广告条入场 */
			if (animationType >= 0) {
				
				// Same mapping as the exit: 1 enters from the right, 2 fades in, and every other
				// non-negative value drops in from above.
				Animation animation = GetTranseYInAnimation(); 
				if( animationType == 1 ){
					animation = GetTranseXInAnimation(); 
				} else if( animationType == 2 ){
					animation = GetAlphaInAnimation();
				}
				
				newView.setAnimation( animation );

				animation.start();
			}
		} else {
			// With no item, the banner is emptied and collapsed; its visibility is set only when
			// it actually changes.
			freeAdView( adView );
			if (adView.getVisibility() != View.GONE) {
				adView.setVisibility( View.GONE );
			}
		}
	}
	
	/** 获得广告条的view 即 生成ContentView*/
	public static View getView(final AdView adView ) {
		
		Context context = adView.getContext();
		// The style of the AdView's item selects the layout. A style matching neither branch
		// returns a ContentView holding only the click handler and the callback.
		int style = adView.getAdItem().getStyle();
		
		AdItem item = adView.getAdItem();
		final ContentView ct = new ContentView( context );
		ct.setTag(item);

		// One AdAction serves both the content and the shadow layer, so a click on either goes
		// through the same handler and first-click callback.
		final AdAction adAction = new AdAction( item );
		ct.setOnClickListener(adAction);

		
		if( style == AdItem.STYLE_BANNER_TEXT_ICON ){
			
			LinearLayout parent = new LinearLayout(context);
			// The row is heigh + 6 pixels tall, the same height as the frame overlay added below,
			// while its minimum height stays at heigh.
			LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AdSize.heigh + 6);
			parent.setLayoutParams( cp );
			parent.setGravity(Gravity.CENTER_VERTICAL);
			parent.setMinimumHeight( AdSize.heigh );

			ImageView imageView = new ImageView( context );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AdSize.heigh, AdSize.heigh);
			lp.leftMargin = 3;
			imageView.setLayoutParams( lp );

			LinearLayout textLinearLayout = new LinearLayout(context);
			textLinearLayout.setOrientation(LinearLayout.VERTICAL);
			HScrollTextView title = new HScrollTextView( context );
			title.setTextSize(20);
			title.setTextColor(adView.getTextColor());
			HScrollTextView subTitle = new HScrollTextView( context );
			subTitle.setTextSize(16);
			subTitle.setTextColor(adView.getTextColor());
			textLinearLayout.addView( title );
			textLinearLayout.addView( subTitle );
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.leftMargin = 10;
			textLinearLayout.setLayoutParams( llp );
			parent.addView( imageView );
			parent.addView( textLinearLayout );

			//imageView 
			if( item.getGifFrame() != null ){				
				// The icon shows the bitmap held by the item's GifFrame; with no frame the image
				// is cleared.
				imageView.setImageBitmap(item.getGifFrame().image );
			} else {
				imageView.setImageBitmap( null );
			}

			//title 
			title.setText( item.getMainTitle() );
			
			//subTitle
			subTitle.setText( item.getSubTitle() );
			
			RectShape rect = new RectShape();
			float[] re = new float[]{8,8,8,8,8,8,8,8};
			float[] ir = new float[]{8,8,8,8,8,8,8,8};
			ShapeDrawable sd = new ShapeDrawable(rect);
			int r=0,g=0,b=0;
			// Each channel of the top colour is half of the gray plus half of the background. For
			// example, 0xCC (204) and a background channel of 255 give 102 + 127 = 229. The bottom
			// colour does the same with 0x44, giving 34 + 127 = 161.
			r = (Color.red(   0xFFCCCCCC )   /2) +   (Color.red(adView.getBgColor())/2);
			g = (Color.green( 0xFFCCCCCC )   /2) +   (Color.green(adView.getBgColor())/2);
			b = (Color.blue(  0xFFCCCCCC )   /2) +   (Color.blue(adView.getBgColor())/2);
			int r2=0,g2=0,b2=0;
			r2 = (Color.red(   0xFF444444 )   /2)  +   (Color.red(adView.getBgColor())/2);
			g2 = (Color.green( 0xFF444444 )   /2)  +   (Color.green(adView.getBgColor())/2);
			b2 =(Color.blue(  0xFF444444 )   /2)  +   (Color.blue(adView.getBgColor())/2);
			LinearGradient lg = new LinearGradient(0, 0, 0, AdSize.heigh, 0xFF000000 | (r<<16)|(g<<8)|b, 0xFF000000 | (r2<<16)|(g2<<8)|b2, Shader.TileMode.CLAMP);
			sd.getPaint().setShader(lg);
			parent.setBackgroundColor(adView.getBgColor());
			parent.setTag(item);
			ct.addView(parent);
			
			// Overlay tagged "shadow" with the row's size. It starts GONE and shares the click
			// action, so it takes clicks once shown.
			ShadowView sv = new ShadowView( context );
			sv.setLayoutParams( cp );
			sv.setTag("shadow"); 
			sv.setVisibility( View.GONE );
			sv.setOnClickListener( adAction );
			
			ct.addView(sv);

			// The frame is added after the content and shadow layers, spanning the full width at
			// heigh + 6.
			View kuang = getKuang(context);
			kuang.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, AdSize.heigh + 6) );
			ct.addView(kuang);
			
		} else if( style == AdItem.STYLE_BANNER_PIC ){
			LinearLayout parent = new LinearLayout(context);
			parent.setGravity(Gravity.CENTER_VERTICAL);

			// Picture banners get 3 pixels of padding at top and bottom inside heigh + 6, leaving
			// heigh for the image.
			int h = AdSize.heigh + 6;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, h );
			parent.setLayoutParams( lp );
			parent.setPadding( 0, 3, 0, 3 ); 
			parent.setOrientation(LinearLayout.VERTICAL);
			
			GImageView imageView = new GImageView( context );				
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams( clp );	
			
			/** 设置gif图片 */
			imageView.setImageResource(item.getGifFrame());

			parent.addView(imageView);

			parent.setTag(item);
			ct.addView(parent);

			ShadowView sv = new ShadowView( context );
			sv.setLayoutParams( lp );
			sv.setTag("shadow"); 
			sv.setVisibility( View.GONE );
			sv.setOnClickListener( adAction );
			
			ct.addView(sv);
			
			/** 在广告内容上加边框 */
			View kuang = getKuang( context );
			// With a decoded bitmap, the frame narrows to the image's width scaled to banner
			// height: width * heigh / height. For example, a 320x50 bitmap with heigh 48 gives 320
			// * 48 / 50 = 307 after integer division, centred horizontally. Without a bitmap the
			// frame fills the ContentView.
			if(item.getGifFrame() != null && item.getGifFrame().image != null){
				int kuangWidth = (item.getGifFrame().image.getWidth()*AdSize.heigh) / item.getGifFrame().image.getHeight();
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(kuangWidth, AdSize.heigh + 6);
				flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				ct.addView( kuang, flp );
			}else {
				ct.addView(kuang);
			}
			
		}
		
		//第一次点击广告条时切换ShadowView的显示状态
		adAction.setFirstClickCallBack(new AdAction.FirstClickCallBack() {
			
			// Each call flips the ContentView's shadow state based on its current isShadowed
			// value.
			public void onFirstClick() {
				if( !ct.isShadowed ){
					ct.setShadow( true );
				} else {
					ct.setShadow( false );
				}				
			}
		});
		
		return ct;
	}

	private static View getKuang(Context context) {
		LinearLayout kuang = new LinearLayout(context);
		// Looks up the frame drawable by name in the host app's package. If it isn't found, the id
		// is 0, which leaves the view without a background.
		int idKuang = context.getResources().getIdentifier("ad_frame", "drawable", context.getPackageName() );
		kuang.setBackgroundResource(idKuang);
		return kuang;
	}
	
	/****************************************************************************
	 * 获得动画函数
	 ***************************************************************************/

	public static AlphaAnimation GetAlphaInAnimation() {
		// Fades from transparent to opaque over one second.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		return alphaAnimation;
	}
	
	public static AlphaAnimation GetAlphaOutAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		return alphaAnimation;
	}

	public static TranslateAnimation GetTranseYInAnimation() {
		// Starts heigh pixels above its place and drops into position over one second.
		TranslateAnimation translatechange = new TranslateAnimation(0, 0,-AdSize.heigh, 0);
		translatechange.setDuration(1000);
		return translatechange;
	}

	public static TranslateAnimation GetTranseYOutAnimation() {
		// Slides down by heigh, out past the banner's bottom edge.
		TranslateAnimation translatechange = new TranslateAnimation(0, 0, 0, AdSize.heigh);
		translatechange.setDuration(1000);
		return translatechange;
	}

	public static TranslateAnimation GetTranseXInAnimation() {
		// Enters from width pixels to the right. The horizontal pair runs 1.5 s, longer than the 1
		// s vertical and fade effects.
		TranslateAnimation translatechange = new TranslateAnimation( AdSize.width , 0, 0, 0);
		translatechange.setDuration(1500);
		return translatechange;
	}

	public static TranslateAnimation GetTranseXOutAnimation() {
		// Leaves to the left by width pixels.
		TranslateAnimation translatechange = new TranslateAnimation(0, -AdSize.width , 0, 0);
		translatechange.setDuration(1500);
		return translatechange;
	}

	public static ScaleAnimation GetScaleAnimation() {
		// Grows to 115% about the view's centre in 150 ms; unlike the two cached animations below,
		// a new instance is made on each call.
		ScaleAnimation ani = new ScaleAnimation(1, 1.15f, 1, 1.15f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ani.setDuration(150);
		return ani;
	}

	/**
	 * Created lazily and then reused, so every caller gets the same Animation object and shares
	 * its state.
	 */
	static ScaleAnimation extendScaleAnimation;

	public static ScaleAnimation GetExtendScaleAnimation() {
		if( extendScaleAnimation == null ){
			//延展   Animation.RELATIVE_TO_SELF, 0.5f(广告条的中心位置)
			extendScaleAnimation = new ScaleAnimation( 1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			extendScaleAnimation.setDuration(150);
			extendScaleAnimation.setInterpolator( new AccelerateInterpolator() ); //开始慢然后加快
		}
		return extendScaleAnimation;
	}

	static ScaleAnimation reduceScaleAnimation;

	public static ScaleAnimation GetReduceScaleAnimation() {
		
		if( reduceScaleAnimation == null ){
			// Mirror of the extend animation: shrinks from 110% back to normal size about the
			// centre.
			reduceScaleAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			reduceScaleAnimation.setDuration(150);
			reduceScaleAnimation.setInterpolator( new AccelerateInterpolator() ); //开始慢然后加快
		}
		return reduceScaleAnimation;
	}
	
	/**
	 * Shared source for ChangeView's random choice of effect.
	 */
	static Random r = new Random();
	
	private static Vector<NinePatch> borders = new Vector<NinePatch>( 5, 2 );

}
