/*
 * Sends click and exposure tracking for ads, routed by a monitor name. Every call does nothing
 * until setTracking enables tracking. setTracking also runs a one-time initialisation of the
 * Countly library, which serves the mmaMonitor type only when a bit mask allows the device's CPU
 * family. doOthers sends other monitor types as a plain HTTP request to the given URL.
 */
package com.netease.ad.document;

import cn.com.mma.mobile.tracking.api.Countly;

import com.netease.ad.AdManager;
import com.netease.ad.net.FBHttpRequester;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;

public class MMATracking {
	/**
	 * Monitor names compared against the monitor argument of OnClick, OnExpose and doOthers.
	 */
	public static final String MMAMonitor = "mmaMonitor"; 
	public static final String ADMasterMonitor = "admaster";
	public static final String MiaoZhenMonitor = "miaozhen";
	public static final String EASYMonitor = "neteasy";
	private static final String CONFIG_URL = "http://m.example/special/newsclient/mmaconfig.xml"; //默认的配置地址
	
	public static boolean bTracking = false;
	private static boolean bMMAInit = false;
	
	
	/** 设置Tracking模块  configurl: MMA 配置文件的url地址 */
	private synchronized static void InitTrackManager( String configUrl ){
		  // bMMAInit is set before the CPU check, so initialisation is attempted once: on a
		  // disallowed CPU, later setTracking calls won't retry. A call with tracking off leaves
		  // bMMAInit unset, so enabling tracking later still initialises.
		  if (!bMMAInit && bTracking ){
			  cpuLabel = DeviceInfo.getCPUType();
			  bMMAInit = true;
			  
			  if( canEnableMMA() ){
				  String configUrl2  = configUrl;
				  // A null config url falls back to the built-in default.
				  if(configUrl2 == null) {
					  configUrl2 = CONFIG_URL;
				  } //if 
				  
				  Countly.sharedInstance().init(AdManager.getInstance().getContent(), configUrl2);
				  // Library logging is switched on at app log level 2 and above.
				  if( AppLog.log_level  >=  2 ) {  
					  Countly.sharedInstance().setLogState(true);
				   }
			  }
		  }
	}
	
	
	private static String replaceURL(String s){
		// Fills the placeholders in a tracking URL: [M_ADIP] becomes the loopback address and
		// [M_MAC] becomes the IMEI from DeviceInfo.
		return s.replace("[M_ADIP]", "127.0.0.1" ).replace("[M_MAC]", DeviceInfo.getIMEI() );
	}	
	
	/**
	 * 设置点击，曝光跟踪模块是否开启
	 * @param bTracking
	 * @param configUrl
	 */
	public static void setTracking( boolean bTracking, String configUrl ){
		MMATracking.bTracking = bTracking;
		InitTrackManager( configUrl );
	}
	
	/**
	 * 点击监测
	 */
	public static void OnClick( String monitor, String oriUrl){
		if ( !bTracking ){
			return;			
		}
		// Monitor names and URLs of one character or less are ignored.
		if(monitor == null || monitor.length() <= 1 ) return;
		 
		if(oriUrl == null || oriUrl.length() <= 1 ) return;
		AppLog.i("OnClick : "+monitor +" : "+oriUrl);
		// mmaMonitor goes to the library only on allowed CPUs; any other name goes to doOthers,
		// which drops names it doesn't know.
		if(monitor.equals( MMAMonitor ) ){
			if(canEnableMMA()){
				Countly.sharedInstance().onClick( oriUrl );
			}
		} else {
			doOthers( monitor, oriUrl );
		}
	}
	
	/**
	 * 曝光监测
	 * @param monitor
	 * @param oriUrl
	 */
	public static void OnExpose( String monitor, String oriUrl ){
		if ( !bTracking ){
			return;
		}
		if(monitor == null || monitor.length() <= 1 ) return;
		if(oriUrl == null || oriUrl.length() <= 1 ) return;
		AppLog.i("OnExpose : "+monitor +" : "+oriUrl);
		
		if(monitor.equals(MMAMonitor) ){
			if(canEnableMMA()){
				Countly.sharedInstance().onExpose( oriUrl );
			}
		} else {
			doOthers( monitor, oriUrl );
		}
	}
	  
	public static void doOthers( String monitor, String oriUrl){
		if ( Tools.isEmpty(monitor) ||  Tools.isEmpty(oriUrl)){
			return;
		}
		// Two known types send the URL unchanged and the third has its placeholders filled first;
		// any other name sends nothing.
		if(monitor.equals(ADMasterMonitor) || monitor.equals(EASYMonitor) ){ //不需要处理
		}else  if(monitor.equals(MiaoZhenMonitor)){
			oriUrl = replaceURL(oriUrl);
		} else {
			return;
		} 
		
		FBHttpRequester httpReq = new FBHttpRequester( oriUrl );
		// No listener is passed, so the response isn't handled here.
		httpReq.StartRequest( null );
	} 
	
	
	/**
	 * 允许启用MMA的cpu类型标志位，默认是arm
	 */
	private static int CPUTYPE_Flag = 0x1;
	/* 0x1 arm 0x2 x86 0x4 mips */
	
	/**
	 * 设置允许启用MMA的cpu类型标志位
	 * @param flag
	 * 
	 * 0x1 arm 0x2 x86 0x4 mips 
	 */
	public static void setCPUFlag(int flag){
		// Takes effect at the next canEnableMMA check; InitTrackManager consults it only on its
		// single run.
		CPUTYPE_Flag = flag;
		AppLog.i("set cpu flag type:"+CPUTYPE_Flag );
	}
	
	private static String cpuLabel = "";
	protected static boolean canEnableMMA(){
		boolean canEnable = true;
		// An empty or unrecognised CPU label, as before InitTrackManager sets cpuLabel, is treated
		// as arm.
		int type = 1; //默认按arm处理
		try{
			if( cpuLabel.contains("arm") ){
				type = 0x1;
			} else if( cpuLabel.contains("x86") ){
				type = 0x2;
			} else if( cpuLabel.contains("mips") ){
				type = 0x4;
			}					
		}catch( Exception ex ){
							
		}
		
		// Allowed when the CPU's bit is in the mask. For example, flag 0x3 allows arm and x86,
		// while a mips label gives 0x4 & 0x3 = 0, so MMA stays off.
		if( (type & CPUTYPE_Flag) == 0 ){
			canEnable = false;
		}
		return canEnable; //default true
	}
	
}
