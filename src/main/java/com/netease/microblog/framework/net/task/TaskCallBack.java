/*
 * Listener base class that turns numeric task types into named callbacks. handlerError and
 * handlerSuccess post a message to a Handler owned by the listener. Its handleMessage calls
 * onError or onSuccess, which switch on the type to reach the empty per-request hooks that a
 * subclass overrides. The type numbers match each task's buildType, for example 4 for SendblogTask
 * and 6 for SendPicTask.
 */
package com.netease.microblog.framework.net.task;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

public class TaskCallBack {
	private static final int TASK_ERROR = 1;
	private static final int TASK_SUCCESS = 2;
	private static final int TASK_PROCESS = 3;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this listener, so
	 * hooks run on that thread and construction needs a looper.
	 */
	private InternalHandler mHandler = new InternalHandler();
	
	// getBaidu
	public void onGetBaidu(int id, String data) {
		
	}
	public void onGetBaiduError(int id, String errorMsg) {
		
	}
	
	// 获取文件
	public void onGetFile(int id, long length, InputStream is) {}
	public void onGetFileError(int id, String errorMsg) {}


	// 获取账户信息
	public void onGetAccountInfo(int id, String data) {}
	public void onGetAccountInfoError(int id, String errorMsg) {}

	//获取timeline
	public void onGetTimeline(int id, String data) {}
	public void onGetTimelineError(int id, String errorMsg) {}
	
	//发微薄
	public void onSendblog(int id, String data) {}
	public void onSendblogError(int id, String errorMsg) {}
	
	//获取公共timeline
	public void onGetPublic(int id, String data) {}
	public void onGetPublicError(int id, String errorMsg) {}
	
	//发图片
	public void onSendpic(int id, String data) {}
	public void onSendpicError(int id, String errorMsg) {}

	public void onSuccess(int id, int from, Object data) {
		switch (from) {
		// getBaidu
		case 0:
			onGetBaidu(id, (String) data);
			break;
		// 获取文件
		case 1:
			// For type 1 the data must be an Object[] holding a Long length and an InputStream;
			// any other shape fails these casts.
			Object[] obj = (Object[]) data;
			long len = ((Long) obj[0]).longValue();
			InputStream is = (InputStream) obj[1];
			onGetFile(id, len, is);
			break;
		// 获取账户信息
		case 2:
			onGetAccountInfo(id, (String) data);
			break;
		case 3:
			onGetTimeline(id, (String) data);
			break;
		case 4:
			onSendblog(id, (String) data);
			break;
		case 5:
			onGetPublic(id, (String) data);
			break;
		case 6:
			onSendpic(id, (String) data);
			break;
		}
	}

	public void onError(int id, int from, String errorMsg) {
		// Every error text gets the prefix "err:" before reaching a hook, so "无网络" arrives as
		// "err:无网络".
		errorMsg = "err:"+errorMsg;
		switch (from) {
		// getBaidu
		case 0:
			onGetBaiduError(id, errorMsg);
			break;
		// 获取文件
		case 1:
			onGetFileError(id, errorMsg);
			break;
		//获取账户信息
		case 2:
			onGetAccountInfoError(id, errorMsg);
			break;
			
		case 3:
			onGetTimelineError(id, errorMsg);
			break;
			
		case 4:
			onSendblogError(id, errorMsg);
			break;
		case 5:
			onGetPublicError(id, errorMsg);
			break;
		case 6:
			onSendpicError(id, errorMsg);
			break;
		}
	}

	public void onProcess(int id, int type, long current, long max) {
		
	}
	
	public void handlerError(int id,int from, String err) {
		mHandler.obtainMessage(TASK_ERROR, id, from, err).sendToTarget();
	}

	public void handlerSuccess(int id,int  from, Object data) {
		mHandler.obtainMessage(TASK_SUCCESS, id, from, data).sendToTarget();
	}
	
	public void handlerProcess(int from, int id, int length, int total) {
		mHandler.obtainMessage(TASK_PROCESS, id, from, new int[]{length, total}).sendToTarget();
	}

	private class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the request ID and arg2 the task type, as packed by the handler methods
			// above.
			switch (msg.what) {
			case TASK_ERROR:
				onError(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			case TASK_SUCCESS:
				onSuccess(msg.arg1, msg.arg2, msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
