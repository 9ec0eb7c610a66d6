/*
 * Type-6 task that POSTs the file at imagePath as a multipart upload to the Sendpic path, with the
 * OAuth access token in the query string. Listeners get the response body as a String through
 * onSendpic.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;
import com.netease.microblog.oauth2.Oauth2;

import java.util.Hashtable;

public class SendPicTask extends AbstractHttpTask  {
	protected String mUrl;
	private String imagePath;
	public SendPicTask(String imagePath){
		super();
		this.imagePath = imagePath;
	}

	String getUrl(){
		return ConstUrl.Sendpic;
	}
	Hashtable<String, String> getParameter(){
		Hashtable<String, String> htmlParams = new Hashtable<String, String>();
        htmlParams.put("status", imagePath);
		return htmlParams;
	}

	@Override
	protected int buildType() {
		return 6;
	}

	@Override
	public HttpRequest buildHttpRequest() {
		// The URL is host + path + "access_token=" + token, and the path's trailing "?" opens the
		// query. The token is read from Oauth2 when execute() runs.
		mUrl = ConstUrl.NETEASE_HOST + getUrl() + "access_token=" + Oauth2.getInstance().getAccessToken();
        HttpRequest hr = new HttpRequest(mUrl,"POST");
        hr.setMultiPartFile(imagePath);
		return hr;
	}

	@Override
	protected String buildResponseObject(HttpResponse hr) {
		return new String(hr.data);
	}

}
