/*
 * Type-0 task that requests a fixed host and gives listeners the response body as a String, which
 * TaskCallBack routes to onGetBaidu.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;

public class GetBaiduTask extends AbstractHttpTask {

	public GetBaiduTask(){
		super();
	}

	@Override
	protected int buildType() {
		return 0;
	}

	@Override
	public HttpRequest buildHttpRequest() {
		return new HttpRequest("www.baidu.com");
	}

	@Override
	protected String buildResponseObject(HttpResponse hr) {
		return new String(hr.data);
	}

}
