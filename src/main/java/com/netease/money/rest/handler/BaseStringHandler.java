/*
 * Handler whose parsed result is the whole response body read as a string, with the body closed
 * afterwards; its success and failure hooks are empty.
 */
package com.netease.money.rest.handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class BaseStringHandler extends BaseApiHandler<String, String> {
	@Override
	protected String parseResponse(Response response) throws IOException {
		String str = response.body().string();
		response.body().close();
		return str;
	}

	@Override
	public void onNESuccess(String str) {
	}

	@Override
	public void onNEFailure(Request request, IOException e) {

	}
}
