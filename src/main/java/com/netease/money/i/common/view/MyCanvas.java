/*
 * Custom view that animates a dashed zigzag line with a moving arrowhead. A background thread
 * started by the (Context, int, int) constructor moves the end point (ex, ey) 5 px per step every
 * 10 ms. The direction changes at heights scaled from the view height, and the thread advances a
 * stage flag at each turn. onDraw reads flag and the vertex fields to pick which segments, vertex
 * circles and arrowhead to draw. The thread asks for each frame with postInvalidate. The
 * attribute-set constructors start no thread and set no size.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class MyCanvas extends View{

	private Paint mLinePaint = new Paint();
	private Paint mPaint = new Paint();//定义一个画笔
	
	private int x = 0;  //横坐标起点
	private int y = 0;  //纵坐标起点
	private int sx = 0;
	private int sy = 0;
	private int ex = 0;  //横坐标终点
	private int ey = 0;  //纵坐标终点
	/**
	 * Animation stage, 1 to 6. Only MyThread changes it, and onDraw branches on it.
	 */
	private int flag = 1; //画图标志
	private int line = 5; //每次增加的值
	
	private int min_rad = 5;   //尖点半径
	private int max_rad = 10;  //谷接半径
	
	private int sleep_time = 10;  //控制时间
	private int sleep_time2 = 50;
	
	private int ex1 = 0; //尖点横坐标
	private int ey1 = 0; //尖点纵坐标
	private int ex2 = 0; //谷接点横坐标
	private int ey2 = 0; //谷接点纵坐标
	private int ex3 = 0;
	private int ey3 = 0;
	private int width;
	private int height;
	
	private Canvas mCanvas;//定义一个画布
	
	public MyCanvas(Context context,int w,int h) {
		super(context);
		width = w; 
		height = h;
		
		x = 0;
		// The start y is height * 29.81 / 40.08, truncated. For height 400 that is 297.
		y = getVal(height,29.81,40.08);
		
		sx = x;
		sy = y;
		// The first end point sits one step up and to the right of the start, so the first frame
		// already has a short segment to draw.
		ex = x+line;
		ey = y-line;
		
		setPaintDefaultStyle ();
		
		// Started before the view is attached. The thread only calls postInvalidate, which does
		// not need the view to be attached yet.
		MyThread mythread = new MyThread();
		mythread.start(); 
		
		this.setFocusable(true);//设置是否可以获取焦点	
	}
	
	public MyCanvas(Context context, AttributeSet attrs) {
		super(context,attrs);
	
	}
	
	public MyCanvas(Context context,AttributeSet attrs,int Style){
		super(context,attrs,Style);
		
	}
	
	/**
	 * Scales hOrw by base/div and truncates toward zero. For example, getVal(400, 15.91, 40.08) =
	 * 400 * 0.39696 = 158.78, which gives 158.
	 */
	public static int getVal(int hOrw,double base,double div){
		double r;
		int rh;
		r = base/div;
		rh =(int)(hOrw*r);
		return rh;
	}
	
	public void setPaintDefaultStyle(){
		mPaint.setAntiAlias(true);//设置画笔抗锯齿
		mPaint.setColor(Color.WHITE);
		
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(1);
		// Dashes 7 px long with 5 px gaps, with the pattern offset by 1.
		PathEffect effects = new DashPathEffect(new float[]{7,5},1);
		mLinePaint.setPathEffect(effects);
	}
	
	/**
	 * mCanvas is assigned only in onDraw, so this helper and drawLine need a draw pass to have
	 * happened first. invalidate then schedules another pass.
	 */
	public void drawCircle(float x, float y, float radius){
		mCanvas.drawCircle(x, y, radius, mPaint);
		invalidate();//刷新
	}
	
	public void drawLine(float sx,float sy,float ex,float ey){
		Path path = new Path();
	      path.moveTo(sx, sy);
	      path.lineTo(ex, ey);
	      // Closing a two-point path adds a segment back to the start, so the stroke retraces the
	      // line.
	      path.close(); //封闭 
	      mCanvas.drawPath(path, mPaint);
	      invalidate(); //刷新
	}
	

	@Override 
	public void onDraw(Canvas canvas){
		
		// Keeps the canvas so the drawCircle and drawLine helpers can reach it.
		this.mCanvas = canvas;
		
		super.onDraw(mCanvas);
		
		// Stage 1 draws the first rising segment. Stage 2 marks the peak (ex1, ey1) with the large
		// circle. Stage 3 shrinks it and descends. Stage 4 marks the valley (ex2, ey2) with the
		// large circle. Stage 5 shrinks it and rises. The final branch draws the finished line to
		// (ex3, ey3) with no arrowhead.
		if(flag==1){
			//第一根线
			 mCanvas.drawLine(sx, sy, ex, ey, mLinePaint);
			 Path p1 = drawAL();
			 mCanvas.drawPath(p1, mPaint);
		}else if(flag==2){
			 mCanvas.drawLine(sx, sy, ex1, ey1, mLinePaint);	      	      
			 mCanvas.drawCircle(ex1, ey1, max_rad, mPaint);	
			 
			 mCanvas.drawLine(ex1, ey1, ex, ey, mLinePaint);

			 Path p2 = drawAL();
			 mCanvas.drawPath(p2, mPaint);

		}else if(flag==3){	
			 mCanvas.drawLine(sx, sy, ex1, ey1, mLinePaint);
			 mCanvas.drawCircle(ex1, ey1, min_rad, mPaint);	
			 mCanvas.drawLine(ex1, ey1, ex, ey, mLinePaint);
			 Path p3 = drawAL();
			 mCanvas.drawPath(p3, mPaint);
		}else if(flag==4){	
			 mCanvas.drawLine(sx, sy, ex1, ey1, mLinePaint);
			 mCanvas.drawCircle(ex1, ey1, min_rad, mPaint);	
			 mCanvas.drawLine(ex1, ey1, ex2, ey2, mLinePaint);
			 
			 mCanvas.drawCircle(ex2, ey2, max_rad, mPaint);	
			 mCanvas.drawLine(ex2, ey2, ex, ey, mLinePaint);
			 
			 Path p4 = drawAL();
			 mCanvas.drawPath(p4, mPaint);
		}else if(flag==5){	
			 mCanvas.drawLine(sx, sy, ex1, ey1, mLinePaint);
			 mCanvas.drawCircle(ex1, ey1, min_rad, mPaint);	
			 mCanvas.drawLine(ex1, ey1, ex2, ey2, mLinePaint);
			 
			 mCanvas.drawCircle(ex2, ey2, min_rad, mPaint);	
			 mCanvas.drawLine(ex2, ey2, ex, ey, mLinePaint);
			 
			 Path p5 = drawAL();
			 mCanvas.drawPath(p5, mPaint);
		}else{
			
			 mCanvas.drawLine(sx, sy, ex1, ey1, mLinePaint);
			 mCanvas.drawCircle(ex1, ey1, min_rad, mPaint);	
			 mCanvas.drawLine(ex1, ey1, ex2, ey2, mLinePaint);
			 
			 mCanvas.drawCircle(ex2, ey2, min_rad, mPaint);	
			 mCanvas.drawLine(ex2, ey2, ex3, ey3, mLinePaint);
		}
	}
	
	/**
	 * Builds the arrowhead triangle with its tip at (ex, ey). It points along the chord from (sx,
	 * sy), which MyThread keeps at the start point. After the first turn, this is the overall
	 * direction rather than the current segment.
	 */
	public Path drawAL(){

		double H =8; //雕刻的箭头的长
		double L =3.5; //雕刻的箭头的宽
		int x3 = 0;
		int y3 = 0;
		int x4 = 0;
		int y4 = 0;
		
		// The half-angle is atan(3.5 / 8), about 0.412 rad, and the side length is sqrt(76.25),
		// about 8.73 px.
		double awrad= Math.atan(L/H); //箭头角度
		double arraow_len = Math.sqrt(L*L+H*H); //箭头的长度
		
		double[] arrXY_1 = rotateVec(ex-sx, ey-sy, awrad, true, arraow_len);
		double[] arrXY_2 = rotateVec(ex-sx, ey-sy, -awrad, true, arraow_len);
		
		// Each base corner is the tip minus the chord direction rotated by plus or minus the
		// half-angle and scaled to 8.73 px.
		double x_3 = ex-arrXY_1[0]; //(x3,y3)是第一端点
		double y_3 = ey-arrXY_1[1];
		
		double x_4 = ex-arrXY_2[0]; //(x4,y4)是第二端点
		double y_4 = ey-arrXY_2[1];
		
		// intValue truncates toward zero before the path is built.
		x3 = new Double(x_3).intValue();
		y3 = new Double(y_3).intValue();
		x4 = new Double(x_4).intValue();
		y4 = new Double(y_4).intValue();	
		//画箭头三角形
		Path triangle=new Path();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);			
		triangle.close();	
		
		return triangle;
	}

	 /**
	  * Rotates (px, py) by ang radians with the standard 2-D rotation formulas, then rescales the
	  * result to newLen. The result array is filled only inside the isChLen branch, and drawAL
	  * always passes true.
	  */
	 public double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen){
	  
	  double rotated[] = new double[2];
	  //矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度 
	  double vx = px * Math.cos(ang) - py * Math.sin(ang);
	  double vy = px * Math.sin(ang) + py * Math.cos(ang);
	  if (isChLen) {
	   double d = Math.sqrt(vx * vx + vy * vy);
	   vx = vx / d * newLen;
	   vy = vy / d * newLen;
	   rotated[0] = vx;
	   rotated[1] = vy;
	  }
	  return rotated;
	 }
	
	/**
	 * Each loop step sleeps 10 ms, requests a redraw, then moves the end point 5 px. The loops
	 * test ey or ex before each step. For height 400, the first loop rises from ey = 292 until ey
	 * <= 158, which ends after 27 steps at (140, 157).
	 */
	class MyThread extends Thread{
		public MyThread() {}
		/**
		 * 实现线程用的方法
		 */
		public void run(){
			while(ey>getVal(height,15.91,40.08)){
				try{
					Thread.sleep(sleep_time);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				postInvalidate();
				sx = x;
				sy = y;			
				ex = ex+line;
				ey = ey-line;
			}
			// The peak is recorded, then the large circle stays for 50 ms before stage 3 switches
			// it to the small one.
			flag = 2;
			ex1 = ex;
			ey1 = ey;
			postInvalidate();
			
			try{
				Thread.sleep(sleep_time2);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			flag = 3;
			postInvalidate();
			// Descends until ey reaches height * 21.52 / 40.08. For height 400 the threshold is
			// 214: from (140, 157), 12 steps reach (200, 217).
			while(ey<getVal(height,21.52,40.08)){
				try{
					Thread.sleep(sleep_time);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				postInvalidate();
				sx = x;
				sy = y;			
				ex = ex+line;
				ey = ey+line;
			}
			// The valley is recorded and gets the same 50 ms large-circle pause as the peak.
			flag = 4;
			ex2 = ex;
			ey2 = ey;
			postInvalidate();
			
			try{
				Thread.sleep(sleep_time2);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			flag = 5;
			postInvalidate();
			// Rises again until the end point reaches the view width. Stage 6 then stores the
			// final end point in ex3 and ey3.
			while(ex<width){
				try{
					Thread.sleep(sleep_time);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				postInvalidate();
				sx = x;
				sy = y;			
				ex = ex+line;
				ey = ey-line;
			}
			flag = 6;
			ex3 = ex;
			ey3 = ey;
			postInvalidate();
		}
	} //end of MyThread
}
