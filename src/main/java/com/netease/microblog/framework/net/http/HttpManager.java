/*
 * Routes HTTP traffic. pushHttp gives each request the shared HttpListener as its callback, then
 * queues it on HttpEngine. onGetHttpResponse passes each result to AbstractHttpTask by response
 * type.
 */
package com.netease.microblog.framework.net.http;

import com.netease.microblog.framework.net.task.AbstractHttpTask;

public class HttpManager {
	private static HttpManager mInstance = null;
	
	/**
	 * get instance
	 */
	protected static HttpManager getInstance() {
		// The instance is created on the first call and reused after that.
		if (mInstance == null) {
			mInstance = new HttpManager();
		}
		return mInstance;
	}

    
	public static void pushHttp(HttpRequest hr)
	{
	    // The callback is set before queueing, so the request already carries it when the engine
	    // takes it.
	    hr.setHttpCallBack(HttpListener.getInstance());
	    HttpEngine.getInstance().addAysnRequest(hr);
	}
        
	/**
	 *  调用listener更新界面
	 *  
	 * @param response_type 返回参数
	 * @param hr 返回数据
	 */
	protected static void onGetHttpResponse(HTTP_RESPONSE_TYPE response_type,HttpResponse hr)
	{
         switch (response_type) {
         case TYPE_ERROR:
         {
             AbstractHttpTask.dispatchError(hr);
         }
         break;
         case TYPE_SUCCESS:
         {
             AbstractHttpTask.dispatchSuccess(hr);
         }
         break;
         case TYPE_UPLOAD_PROCESS:
         {
             AbstractHttpTask.dispatchUploadProcess(hr);
         }
         break;
         // TYPE_DOWNLOAD_PROCESS lands here and is not dispatched.
         default:
             break;
         }
	}
	
	protected static enum HTTP_RESPONSE_TYPE
	{
	    TYPE_ERROR, TYPE_SUCCESS, TYPE_DOWNLOAD_PROCESS, TYPE_UPLOAD_PROCESS
	}    
	
	
}
