/*
 * Builds a plain GET for the url and turns the body into a two-item array. The first item is the
 * byte count as a Long, and the second is a stream over the same bytes.
 */
package com.netease.microblog.http.blogapi;

import com.netease.microblog.framework.net.http.HttpRequest;
import com.netease.microblog.framework.net.http.HttpResponse;
import com.netease.microblog.framework.net.task.AbstractHttpTask;

import java.io.ByteArrayInputStream;

/**
 * Fetches a file; the answer is handed on as {length, stream} for FileDownloadManager to write.
 */
public class DownloadTask extends AbstractHttpTask {
	private String url;

	public DownloadTask(String url) {
		super();
		this.url = url;
	}

	@Override
	protected int buildType() {
		return 1;
	}

	@Override
	protected HttpRequest buildHttpRequest() {
		return new HttpRequest(url);
	}

	@Override
	protected Object buildResponseObject(HttpResponse hr) {
		// A missing body counts as empty, so the result is {0L, empty stream} rather than a
		// failure.
		byte[] data = hr.data == null ? new byte[0] : hr.data;
		return new Object[] { Long.valueOf(data.length), new ByteArrayInputStream(data) };
	}
}
