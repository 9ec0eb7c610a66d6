package com.netease.ad.net;

import android.os.AsyncTask;

import com.netease.ad.document.AdHttpConfig;
import com.netease.ad.response.AdResponse;
import com.netease.ad.tool.AppLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * A request to a URL in the background: a plain GET whose answer counts as success when the server
 * says 200. The other requesters extend it with their own request and answer. It goes through the
 * HttpClient the app gave AdManager.setHttpClient, else through the SDK's own, sends the headers
 * set by AdManager.setAdGetHeader, and does not run where the network may not be used (wifi
 * only). The listener (may be null) gets the answer on the main thread; a cancelled request
 * answers nothing.
 */
public class FBHttpRequester extends AsyncTask<Void, Void, AdResponse> {
    /**
     * 20 s each for connecting, for every socket read, and for waiting on a pooled connection.
     */
    private static final int TIMEOUT = 20 * 1000;
    /**
     * Built once and shared by all requests; guarded by the lock of client().
     */
    private static HttpClient sClient;

    protected final String url;
    private IAdResponseListener listener;

    public FBHttpRequester(String url) {
        this.url = url;
    }

    public void StartRequest(IAdResponseListener l) {
        listener = l;
        // THREAD_POOL_EXECUTOR runs requests in parallel rather than on AsyncTask's serial
        // default. An instance can be started only once; a second execute throws.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * The app's client is checked on every call, so one set later takes over the next request even
     * after the SDK's own was built.
     */
    private static synchronized HttpClient client() {
        if (AdHttpConfig.gProxyHttpClient != null) {
            return AdHttpConfig.gProxyHttpClient;
        }
        if (sClient == null) {
            RequestConfig rc = RequestConfig.custom().setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
            // The socket factories are given here: the builder's own TLS factory does not load
            // beside the platform's older org.apache.http.conn.ssl classes.
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build());
            // At most 8 connections to one host and 32 in all; further requests wait up to TIMEOUT
            // for a free one.
            cm.setDefaultMaxPerRoute(8);
            cm.setMaxTotal(32);
            sClient = HttpClientBuilder.create().setDefaultRequestConfig(rc).setConnectionManager(cm).build();
        }
        return sClient;
    }

    /** TLS over the platform's default SSL socket factory, checking the host name. */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            // The connection manager may pass a socket from createSocket, or null.
            Socket s = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                s.bind(localAddress);
            }
            s.connect(remoteAddress, connectTimeout);
            // The certificate is later checked against the host name, not the resolved address.
            return createLayeredSocket(s, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // autoClose is true: closing the TLS socket also closes the plain socket under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            // The handshake runs now so the session holds the server's certificates for the
            // host-name check; a failed handshake throws.
            ssl.startHandshake();
            // SSLSocket does not check host names itself; without this, a valid certificate for
            // any other host would be accepted.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                ssl.close();
                throw new SSLException("host name does not match the certificate: " + target);
            }
            return ssl;
        }
    }

    @Override
    protected AdResponse doInBackground(Void... v) {
        AdResponse r = newResponse();
        // Checked in the background before any network use. The listener still gets the answer,
        // with RESULT_NO_NET.
        if (!AdHttpConfig.canUseNet()) {
            AppLog.w("network not allowed, " + url);
            r.iResult = AdResponse.RESULT_NO_NET;
            return r;
        }
        try {
            HttpUriRequest req = makeRequest();
            // The app's headers are set after makeRequest, so they replace a subclass header of
            // the same name, such as User-Agent.
            Map<String, String> headers = AdHttpConfig.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    req.setHeader(h.getKey(), h.getValue());
                }
            }
            HttpResponse resp = client().execute(req);
            HttpEntity entity = resp.getEntity();
            int code = resp.getStatusLine().getStatusCode();
            // Only 200 reaches onAnswer; any other code leaves iResult as newResponse made it.
            if (code == HttpStatus.SC_OK) {
                onAnswer(entity, r);
            } else {
                AppLog.w("http " + code + " for " + url);
            }
            // Reading the rest of the body frees the connection for reuse; it is harmless when
            // onAnswer has already read it.
            EntityUtils.consume(entity);
        } catch (Exception e) {
            // Any failure, including a malformed answer thrown from onAnswer, ends as
            // RESULT_FAILED and overwrites what onAnswer had set.
            AppLog.e("request failed: " + url, e);
            r.iResult = AdResponse.RESULT_FAILED;
        }
        return r;
    }

    @Override
    protected void onPostExecute(AdResponse r) {
        // Runs on the main thread. AsyncTask skips it for a cancelled task, so a cancelled request
        // answers nothing.
        if (listener != null) {
            listener.OnAdRequestComplete(r);
        }
    }

    /**
     * Subclasses return their own response type, which their onAnswer casts r to.
     */
    protected AdResponse newResponse() {
        return new AdResponse(AdResponse.TYPE_HTTP);
    }

    protected HttpUriRequest makeRequest() throws Exception {
        return new HttpGet(url);
    }

    /** Reads a 200 answer into r; may throw on a malformed one. */
    protected void onAnswer(HttpEntity entity, AdResponse r) throws Exception {
        r.iResult = AdResponse.RESULT_OK;
    }

    /** The answer's text; "" for none. */
    protected static String text(HttpEntity entity) throws Exception {
        // UTF-8 is used only when the answer names no charset of its own.
        return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
    }
}
