/*
 * Shows a self-advancing image carousel built from a ViewPager, a title and a row of indicator
 * dots. setData builds one page view per item and, in cycle mode, pads the list with a copy of the
 * last item in front and of the first at the end. onPageSelected maps those copies back to real
 * pages, and the idle scroll state jumps onto them without animation. Auto-advance loops between
 * runnable and handler: each tick checks how long ago the last swipe or advance ended, then
 * advances or waits another delay. setWheel starts the loop; stopWheel ends it for good.
 */
package com.netease.money.i.common.view.cycleviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends FrameLayout implements ViewPager.OnPageChangeListener{


	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 图片轮播视图
	 */
	private ViewPager mViewPager;
	
	private TextView mTitle;

	private LinearLayout mIndicatorLayout;

	private ImagePagerAdapter mAdapter;

	private ImageCycleViewListener mImageCycleViewListener;

	/**
	 * Message codes: WHEEL advances one page, WHEEL_WAIT only reschedules the next tick.
	 */
	private  int WHEEL=100;

	private  int WHEEL_WAIT=101;

	/**
	 * Pages in pager order; in cycle mode items A,B,C give C,A,B,C,A.
	 */
	private List<View> mViews=new ArrayList<View>();

	private List<? extends CycleInfoSer> infos;

	private boolean isScrolling=false;

	private boolean isCycle=true;

	private boolean isWheel=true;

	/**
	 * When the last swipe settled or the last auto-advance ran; the tick gate in runnable measures
	 * from here.
	 */
	private long releaseTime=0;

	private int delay=4000;

	//当前正在展示的位置
	private int mCurrentPosition=0;

	/**
	 * 轮播消息处理
	 */
	private Handler handler;

	Runnable runnable=new Runnable() {

		@Override
		public void run() {
			if(mContext==null){
				return;
			}
			if(!isWheel){
				return;
			}
			long now = System.currentTimeMillis();
			//检测上一次滑动时间与本次之间是否有触击(手滑动)操作
			if(now - releaseTime > delay-500){
				handler.sendEmptyMessage(WHEEL);
			}else{
				handler.sendEmptyMessage(WHEEL_WAIT);
			}
		}
	};

	private int mIndicatorSelected;

	private int mIndicatorUnselected;


	private ImageView[] mIndicators;
	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}

	private void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.layout_cycle_view, this, true);

		mViewPager = (ViewPager) findViewById(R.id.cycle_view_pager);
		mTitle=(TextView) findViewById(R.id.cycle_title);
		mIndicatorLayout = (LinearLayout) findViewById(R.id.cycle_indicator);
		//轮播消息处理
		handler = new Handler(){

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == WHEEL&& mViews.size()>0){
					if(!isScrolling){//不滑动操作再执行轮播（自动）
						int max=mViews.size();
						// Wraps after the last page, e.g. 3 pages without cycle mode go 0,1,2,0;
						// in cycle mode the step onto the end copy is folded back by
						// onPageSelected.
						int position=(mCurrentPosition + 1)%max;
						mViewPager.setCurrentItem(position, true);
					}
					// Removing pending posts before reposting keeps one tick queued per pass.
					releaseTime = System.currentTimeMillis();
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, delay);
				}else if(msg.what == WHEEL_WAIT && mViews.size()>0){
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, delay);
				}
			}
		};


	}

	/**
	 * 设置指示器
	 * @param selected Selected状态的指示器
	 * @param unSelected unSelected状态的指示器
	 */
	public void setIndicators(int selected, int unSelected){
		mIndicatorSelected=selected;
		mIndicatorUnselected=unSelected;
	}
	
	/**
	 * 设置要显示的View的数据和监听器
	 * @param datas 全部广告集合
	 * @param listener 图像切换监听器
	 */
	public void setData(List<? extends CycleInfoSer> datas,ImageCycleViewListener listener){
		 setData(datas, listener, 0);
	}
	
	/**
	 * 设置要显示的View的数据和监听器
	 * @param datas 全部广告集合
	 * @param listener 图像切换监听器
	 * @param currentIndex 指示出开始播放位置
	 */
	public void setData(List<? extends CycleInfoSer> datas,ImageCycleViewListener listener,int currentIndex){
		// Null or empty input hides the view and keeps any earlier pages.
		if(datas==null||datas.size()==0){
			setVisibility(View.GONE);
			return;
		}

		mViews.clear();
		infos=datas;
		//将最后一个ImageView添加进来等实际长度
		if(isCycle){
			mViews.add(getImageView(infos.get(infos.size()-1).getImageUrl()));
		}
		for(int i=0;i<infos.size();i++){
			mViews.add(getImageView(infos.get(i).getImageUrl()));
		}
		//将第一个ImageView添加进来等实际长度
		if(isCycle){
			mViews.add(getImageView(infos.get(0).getImageUrl()));
		}
		if(mViews==null||mViews.size()==0){
			setVisibility(View.GONE);
			return;
		}
		mImageCycleViewListener=listener;
		int count=mViews.size();
		// One dot per real item: cycle mode drops the two padding pages, so 5 pages give 3 dots.
		mIndicators=new ImageView[count];

		//循环模式下去掉首尾两个辅助页
		if(isCycle){
			count=count-2;
			mIndicators=new ImageView[count];
		}

		mIndicatorLayout.removeAllViews();
		for(int i=0;i<mIndicators.length;i++){
			ImageView imageView=new ImageView(IMoneyApp.getInstance());
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10,0,10,0);
			imageView.setLayoutParams(lp);
			mIndicators[i] = imageView;
			mIndicatorLayout.addView(mIndicators[i]);
		}

		mAdapter=new ImagePagerAdapter();
		setIndicator(0);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);

		//默认指向第一项
		if(currentIndex<0||currentIndex>=mViews.size()){
			currentIndex=0;
		}
		if(isCycle){
			currentIndex=currentIndex+1;
		}
		mViewPager.setCurrentItem(currentIndex);
		// Also posts another tick, so calling setData twice queues two
		// timers.
		this.setWheel(true);
	}

	/**
	 * 创建ImageView
	 * @param imageUrl 图片URL
	 * @return 返回组合控件
	 */
	public View getImageView(String imageUrl){
		// Stacks the center-cropped image under a full-size view with the cycle_image_bg
		// background, which is added second so it draws on top.
		RelativeLayout layout = new RelativeLayout(IMoneyApp.getInstance());
		ImageView imageView = new ImageView(IMoneyApp.getInstance());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(params);
		PicLoader.loadImage(imageView, imageUrl);
		
		ImageView bottomImageView = new ImageView(IMoneyApp.getInstance());
		bottomImageView.setLayoutParams(params);
		bottomImageView.setBackgroundResource(R.color.cycle_image_bg);
		
		layout.addView(imageView);
		layout.addView(bottomImageView);
		
		return layout;
	}

	/**
	 * 设置当前指示器
	 * @param currentPosition 设置当前指示器位置
	 */
	private void setIndicator(int currentPosition){
		// currentPosition is an index into infos, not a pager position; a bad drawable id is only
		// logged.
		setText( mTitle,infos.get(currentPosition).getTitle());
		try {
			for(int i=0;i<mIndicators.length;i++){
				mIndicators[i].setBackgroundResource(mIndicatorUnselected);
			}
			if(mIndicators.length>currentPosition){
				mIndicators[currentPosition].setBackgroundResource(mIndicatorSelected);
			}
		} catch (Exception e) {
			Log.i(TAG, "指示器路径不正确");
		}
	}

	/**
	 * 轮播控制类
	 *
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			return addItemView(view, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the notifyDataSetChanged call in refreshData re-add every page
			// rather than keep cached ones.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 将指定位置的页面加入容器，并设置点击监听
		 * @param container 页面容器
		 * @param position 页面位置
		 * @return 加入的页面
		 */
		public View addItemView(ViewGroup container, int position) {
			// Pages are the prebuilt views in mViews, so destroyItem only detaches them and
			// isViewFromObject matches by identity.
			View view = mViews.get(position);
			if (mImageCycleViewListener!=null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// In cycle mode mCurrentPosition is a pager index from 1 to n, so minus 1
						// gives the item index; the pager index is what gets reported.
						mImageCycleViewListener.onImageClick(infos.get(mCurrentPosition-1), mCurrentPosition, v);
					}
				});
			}
			container.addView(view);
			return view;
		}

	}

	@Override
	public void onPageSelected(int position) {

		// With 3 items (5 pages, max 4), page 0, the leading copy of C, stores 3, and page 4
		// stores 1; the indicator then takes mCurrentPosition-1. Without cycle mode the pager
		// position is the item index.
		int max=mViews.size()-1;
		mCurrentPosition=position;
		//为下次滑动（自动）做准备
		if(isCycle){
			if(position ==0){
				mCurrentPosition=max-1;
			}
			else if(position ==max){
				mCurrentPosition=1;
			}
			position = mCurrentPosition -1;
		}
		
		
		setIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging pauses auto-advance. On idle the pager jumps without animation to
		// mCurrentPosition, moving off a padding copy onto its real page, and releaseTime restarts
		// the gate.
		if(state == ViewPager.SCROLL_STATE_DRAGGING){//正在滑动
			isScrolling=true;
		}else{
			if(state == ViewPager.SCROLL_STATE_IDLE){//未滑动(滑动完成)
				releaseTime = System.currentTimeMillis();
				mViewPager.setCurrentItem(mCurrentPosition, false);
			}
			isScrolling=false;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 停止轮播
	 */
	public void stopWheel(){
		// Both references are cleared, so call this only when done: setWheel(true) and setData
		// need handler afterwards.
		handler.removeCallbacks(runnable);
		runnable = null;
		handler = null;
	}


	/**
	 * 切换图片的监听器
	 *
	 */
	public interface ImageCycleViewListener {

		/**
		 * 单击图片事件
		 * @param info
		 * @param postion
		 * @param imageView
		 */
		void onImageClick(CycleInfoSer info, int postion, View imageView);
	}


	/**
	 * Null text or a null view is skipped, so a missing title leaves the previous one showing.
	 */
	public static void setText(TextView view, String value){
		if(value != null && view != null){
			view.setText(value);
		}
	}
	public static void setText(TextView view, int value){
		if(view != null){
			setText(view, value + "");
		}
	}

	private static final String TAG = "CycleViewPager";



	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * Enabling posts one tick after delay; disabling only clears the flag, so the next tick
	 * returns without reposting and the loop ends.
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		if(isWheel){
			handler.postDelayed(runnable, delay);
		}
	}



	public void refreshData() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public boolean isWheel() {
		return isWheel;
	}

	/**
	 * 设置刷新时间间隔
	 */
	public void setDelay(int delayTime) {
		// Applies from the next post and moves the tick gate to delayTime minus 500 ms.
		delay = delayTime;
	}
	
}
