package com.netease.loginapi.http;

import com.netease.loginapi.NELog;
import com.netease.loginapi.protocol.NEProtocol;

import java.security.KeyStore;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpEngine {

	/**
	 * Tag for NELog lines; Class.toString yields "class " followed by the qualified name.
	 */
	private static final String TAG = HttpEngine.class.toString();

	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	private static final String APPLICATION_JSON = "application/json";

	private DefaultHttpClient client;

	private static HttpEngine instance = null;

	/**
	 * Sets a 20 s connect timeout, a 60 s socket read timeout and a 60 s wait for a pooled
	 * connection, then registers http on port 80 and https on port 443 with a thread-safe
	 * connection manager, so the single client can serve several threads.
	 */
	private HttpEngine() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		ConnManagerParams.setTimeout(httpParams, 60 * 1000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use; load(null, null) initializes it as an empty
			// store rather than reading one from a stream.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			// Any failure while building the HTTPS scheme escapes the constructor, so instance
			// stays null and the next getInstance call tries again.
			throw sneakyThrow(e);
		}
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		client = new DefaultHttpClient(ccm, httpParams);
	}

	/**
	 * Returns the existing instance without locking; otherwise it locks on the class and checks
	 * again, so concurrent first callers create only one engine.
	 */
	public static HttpEngine getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (HttpEngine.class) {
			if (instance == null) {
				instance = new HttpEngine();
			}
			return instance;
		}
	}


	@SneakyThrows
	public String doRequestGet(String urlAppend) {
		// The check is case-sensitive: "/services/initMobApp?..." becomes BASE_DOMAIN plus that
		// path, while a full URL such as the one from getRegisterUrl passes through unchanged.
		if (!urlAppend.startsWith("http://") && !urlAppend.startsWith("https://")) {
			urlAppend = NEProtocol.BASE_DOMAIN + urlAppend;
		}
		HttpGet httpGet = new HttpGet(urlAppend);
		httpGet.addHeader("yd-version", "1.0");
		return EntityUtils.toString(doFetchHttpEntity(httpGet));
	}

	@SneakyThrows
	public String doRequestGetSSOTickets(String urlAppend, String meta) {
		if (!urlAppend.startsWith("http://") && !urlAppend.startsWith("https://")) {
			urlAppend = NEProtocol.BASE_DOMAIN + urlAppend;
		}
		HttpGet httpGet = new HttpGet(urlAppend);
		httpGet.addHeader("yd-version", "1.0");
		httpGet.addHeader("yd-meta", meta);
		return EntityUtils.toString(doFetchHttpEntity(httpGet));
	}

	@SneakyThrows
	public String doRequestPost(String urlAppend, String content) {
		if (!urlAppend.startsWith("http://") && !urlAppend.startsWith("https://")) {
			urlAppend = NEProtocol.BASE_DOMAIN + urlAppend;
		}
		HttpPost httpPost = new HttpPost(urlAppend);
		httpPost.addHeader("yd-version", "1.0");
		// With null content, the POST goes out with no body and without the barb header.
		if (null != content) {
			httpPost.addHeader("barb", "true");
			StringEntity entity = new StringEntity(content);
			// The entity's content type is text/json, and its content-encoding header carries the
			// text "Content-Type: application/json".
			entity.setContentType(CONTENT_TYPE_TEXT_JSON);
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));
			httpPost.setEntity(entity);
		}
		return EntityUtils.toString(doFetchHttpEntity(httpPost));
	}

	/**
	 * Responses with a status from 200 through 300 return their entity, which callers read with
	 * EntityUtils.toString. Any other status is logged and thrown as an HttpCodeException carrying
	 * the status line and entity. The catch rethrows that exception, and any I/O error, unchanged.
	 */
	private HttpEntity doFetchHttpEntity(HttpUriRequest httpUriRequest) {
		try {

			HttpResponse httpResponse = client.execute(httpUriRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode >= 200 && statusCode <= 300) { // 注：这里包含了部分非200状态
				return httpResponse.getEntity();
			} else {
				NELog.e(TAG, "status code is " + statusCode);
			}
			throw new HttpCodeException(statusLine, httpResponse.getEntity());
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	// 不经声明直接抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as is; the
		// RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
		// sees that path end.
		throw (T) thrown;
	}

}
