/*
 * Base class for HTTP tasks. execute() asks the subclass for a type and a request, records the
 * task in two static maps (request ID to task, task to type), then queues the request with
 * HttpManager. When the pool thread reports back, the static dispatch methods look up the task by
 * the response's request ID and resolve its type. They pass a parsed object or an error text to
 * CallBackManager, which hands it to every registered TaskCallBack. execute() must run before the
 * response arrives, because only it fills the maps.
 */
package com.netease.microblog.framework.net.task;

import com.netease.microblog.framework.net.http.HttpManager;
import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;

import java.util.HashMap;

/**
 * http请求的抽象类 所有的http请求都继承这个类
 * 主要起分发http响应的作用
 * 想要添加新的http请求,只需要继承这个类就可以了
 * 必须实现的3个抽象方法:
 * buildType: http请求时调用,返回任务类型
 * buildHttpRequest: http请求时调用,用于生成http请求
 * buildResponseObject: http响应时调用,用于解析http响应的数据
 *
 */
public abstract class AbstractHttpTask
{
    /**
     * 用于保存所有requestID对应的HttpTask
     */
    private static HashMap<Integer, AbstractHttpTask> httpMap = new HashMap<Integer, AbstractHttpTask>();

    /**
     * 用于保存所有HttpTask对应的request类型
     */
    private static HashMap<AbstractHttpTask, Integer> mTypeMap = new HashMap<AbstractHttpTask, Integer>();
    
    /**
     * http 请求
     */
    protected HttpRequest mHttpRequest;
    

    /**
     * 任务类型
     */
    protected int TASK_TYPE;

    /**
     * http请求错误时由Http连接池线程回调,用以分发网络错误
     *
     * @param hr 网络错误的Response
     */
    public static void dispatchError(HttpResponse hr)
    {
        // The error text starts as the response body, decoded with the platform default charset,
        // or as empty when there is no body. Codes 6001 to 6004 then overwrite it with a fixed
        // message, and any other code keeps the body text.
        String err = "";
        if (hr.data != null)
        {
            err = new String(hr.data);
        }
        switch (hr.errorcode)
        {
            case 6001:
                err = "网络安全错误";
                break;
            case 6002:
                err = "无网络";
                break;
            case 6003:
                err = "未知错误";
                break;
            case 6004:
                err = "取消该请求";
        }
        // The type is found in two hops: request ID to task through httpMap, then task to type
        // through mTypeMap.
        CallBackManager.notifyError(hr.request.getRequestID(), mTypeMap.get(httpMap.get(hr.request.getRequestID())), err);
    }

    /**
     * 当http请求成功时由Http连接池线程回调,用以分发Http响应
     *
     * @param hr 成功的Response
     */
    public static void dispatchSuccess(HttpResponse hr)
    {
        // The task that issued the request parses the body itself, so each subclass decides which
        // object listeners receive.
        Object obj = httpMap.get(hr.request.getRequestID()).buildResponseObject(hr);
        CallBackManager.notifySuccess(hr.request.getRequestID(),mTypeMap.get(httpMap.get(hr.request.getRequestID())), obj);
    }
    
    public static void dispatchUploadProcess(HttpResponse hr) {
    }

    /**
     * @return a type id of this one;
     */
    public int getType()
    {
        return TASK_TYPE;
    }

    /**
     * 任务类型
     *
     * @return
     */
    protected abstract int buildType();

    /**
     * 生成http请求
     *
     * @return http请求
     */
    protected abstract HttpRequest buildHttpRequest();

    /**
     * 解析实体,如文件流
     *
     * @return
     */
    protected abstract Object buildResponseObject(HttpResponse hr);

    /**
     * 启动http请求任务
     *
     * @return 请求ID
     */
    public int execute()
    {
    	// The type is recorded first. The task is keyed into httpMap only after a non-null request
    	// exists, since the request's ID is the key.
    	TASK_TYPE = buildType();
        mTypeMap.put(this, TASK_TYPE);
        mHttpRequest = buildHttpRequest();
        if (mHttpRequest == null)
        {
            // A null request stops here before anything is queued, but the mTypeMap entry made
            // above stays.
            throw new IllegalArgumentException("argument illegal exception");
        }
        httpMap.put(mHttpRequest.getRequestID(), this);
        HttpManager.pushHttp(mHttpRequest);
        return mHttpRequest.getRequestID();
    }

    /**
     * 取消http请求
     */
    public void cancel() {
    	if (mHttpRequest != null) {
    		mHttpRequest.doCancel();
        }
    }
    
}
