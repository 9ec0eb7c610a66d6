/*
 * Sends user feedback and fetches replies through HTTP form POSTs to a remote feedback service.
 * Each public method first checks that Galaxy is initialized, builds UTF-8 form fields, applies
 * the proxy settings and timeouts, then parses a JSON response. No exception leaves these methods:
 * failures turn into an empty id, a numeric code or an empty list. After parsing every reply,
 * fetchReplies calls markRepliesReceived to post the same ids back to the service. Each call makes
 * its own DefaultHttpClient, so no HTTP state is shared between calls.
 */
package com.netease.galaxy;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackApi {
    /**
     * 用户反馈
     * 
     * @param nickname: 用户昵称
     * @param content: 反馈内容
     * 
     * @return 返回反馈id，如果为空字符串表示请求失败
     */
    public static String createFeedback(String nickname, String content) {
        // Before Galaxy is initialized there is no context to read device or app data from, so the
        // call ends with the failure value and sends nothing.
        if (!Galaxy.isInitialized()) {
            return "";
        }

        Context context = Galaxy.getContext();
        String appKeyStr = GalaxyUtil.getAppKey(context);
        // The app key becomes the "id" form field, and without it the request is not sent.
        if (appKeyStr == null || appKeyStr.equals("")) {
            return "";
        }

        // Content is required, but a missing nickname is sent as an empty field rather than
        // rejecting the call.
        if (content == null) {
            return "";
        }
        if (nickname == null) {
            nickname = "";
        }
        // This stays empty unless a 200 response carries a usable "fid", so every failure path
        // returns "".
        String fid = ""; // 存储成功返回的反馈ID
        HttpPost httpPost = new HttpPost("http://analytics.example/fb/feedback");
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("id", appKeyStr)); // appKey
        values.add(new BasicNameValuePair("u", GalaxyUtil.getDeviceId(context))); // 设备ID
        values.add(new BasicNameValuePair("v", GalaxyUtil.getAppVersionName(context))); // versionname
        values.add(new BasicNameValuePair("o", Build.VERSION.RELEASE)); // OS Version
        values.add(new BasicNameValuePair("mid", GalaxyUtil.getChannel(context))); // channel
        values.add(new BasicNameValuePair("n", nickname)); // nickname
        values.add(new BasicNameValuePair("c", content)); // content
        values.add(new BasicNameValuePair("m", Build.MODEL)); //手机型号
        StringEntity entity = null;
        DefaultHttpClient httpClient = null;
        try {
            // UTF-8 form encoding keeps non-ASCII text, such as Chinese nicknames and content,
            // intact in the body.
            entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
            httpPost.setEntity(entity);
            httpClient = new DefaultHttpClient();
            // The proxy is applied before execute so that the request goes through any proxy
            // configured for the device.
            GalaxyUtil.applyProxy(httpClient, context);
            // 设置超时时间, 单位毫秒
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 leaves fid empty without reading the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String responseStr = EntityUtils.toString(response.getEntity());
                if (responseStr != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(responseStr);
                        // getString throws JSONException when "fid" is absent, and that exception
                        // is swallowed below, so fid keeps its empty value.
                        fid = jsonResponse.getString("fid");
                        // The server reports failure with the literal id "err", which is mapped to
                        // the same empty result as a network failure.
                        if (fid.equals("err")) {
                            fid = ""; // 服务器返回err
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // Shutting the connection manager down releases the client's connections, and being in
            // finally it also runs after a caught exception.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return fid == null ? "" : fid;
    }

    /**
     * 追加反馈内容
     * 
     * @param feedbackId: 已存在反馈ID
     * @param content: 反馈内容
     * @return 返回0表示未知错误, 返回200表示请求成功，返回201表示HTTP请求非成功状态，返回203表示服务器返回状态非ok
     */
    public static int appendFeedback(String feedbackId, String content) {
        // Return codes: 0 means the request was not sent or its outcome is unknown, 200 means the
        // server replied ok, 201 means a non-200 HTTP status, and 203 means the server replied
        // with a status other than ok.
        if (!Galaxy.isInitialized()) {
            return 0;
        }

        Context context = Galaxy.getContext();
        String appKeyStr = GalaxyUtil.getAppKey(context);
        if (appKeyStr == null || appKeyStr.equals("")) {
            return 0;
        }

        if (feedbackId == null || content == null) {
            return 0;
        }
        // Only ids of exactly 16 characters are accepted, so a 15-character id returns 0 without
        // any request being made.
        if (feedbackId.length() != 16) {
            return 0;
        }

        // ret stays 0 if an exception is thrown or the body is not valid JSON.
        int ret = 0;
        HttpPost httpPost = new HttpPost("http://analytics.example/fb/feedback");
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("id", appKeyStr)); // appKey
        values.add(new BasicNameValuePair("fid", feedbackId)); // fid
        values.add(new BasicNameValuePair("c", content)); // content
        StringEntity entity = null;
        DefaultHttpClient httpClient = null;
        try {
            entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
            httpPost.setEntity(entity);
            httpClient = new DefaultHttpClient();
            GalaxyUtil.applyProxy(httpClient, context);
            // 设置超时时间, 单位毫秒
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String responseStr = EntityUtils.toString(response.getEntity());
                if (responseStr != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(responseStr);
                        String status = jsonResponse.getString("s");
                        // For example, {"s":"ok"} gives 200 and {"s":"fail"} gives 203, while a
                        // body without "s" throws JSONException and leaves 0.
                        if (status.equals("ok")) {
                            ret = 200;
                        } 
                        else {
                            ret = 203;
                        }
                    } catch (JSONException e) {
                    }
                }
            } else {
                // A non-200 HTTP status gives 201 without the body being read.
                ret = 201;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return ret;
    }
	  
    /**
     * 拉取给定反馈ID的Reply信息, 如果目前没有任何回复信息, 返回长度为0的List
     * @param fids 已存在的Reply相关反馈ID集合
     * @return List<ReplyModel>
     */
    public static List<ReplyModel> fetchReplies(List<String> fids){
        // Reply times in the "t" field must follow this year-month-day hour:minute:second pattern,
        // otherwise parse throws a ParseException that the generic catch below swallows.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The list is returned in every case, empty when nothing could be fetched, so callers
        // never receive null.
        List<ReplyModel> replyList = new ArrayList<ReplyModel>(0);
        if (!Galaxy.isInitialized()) {
            return replyList;
        }
        Context context = Galaxy.getContext();
        // A null or empty id list returns at once without contacting the server.
        if (fids == null || fids.size() <= 0) {
            return replyList;
        }
        HttpPost httpPost = new HttpPost("http://analytics.example/fb/reply");
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        StringBuffer fidsStr = new StringBuffer();
        int size = fids.size();
        // Joins the ids with commas and no trailing comma, for example ["a","b","c"] becomes
        // "a,b,c".
        for (int i = 0; i < size; i++) {
            fidsStr.append(fids.get(i));
            if (i != size - 1) {
                fidsStr.append(",");
            }
        }
        values.add(new BasicNameValuePair("fids", fidsStr.toString()));
        StringEntity entity = null;
        DefaultHttpClient httpClient = null;
        try {
            entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
            httpPost.setEntity(entity);
            httpClient = new DefaultHttpClient();
            GalaxyUtil.applyProxy(httpClient, context);
            // 设置超时时间, 单位毫秒
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            // This request uses 5-second timeouts, shorter than the 15 seconds used by the other
            // requests.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is decoded as UTF-8 explicitly so that reply content in other scripts
                // is read correctly.
                String responseStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                if (responseStr != null) {
                    try {
                        JSONArray array = new JSONArray(responseStr);
                        JSONObject obj;
                        int length = array.length();
                        // Each element must carry "t", "fid" and "c". A missing key or a bad time
                        // stops the loop, and the replies added before that point are still
                        // returned.
                        for (int i = 0; i < length; i++) {
                            obj = array.getJSONObject(i);
                            ReplyModel model = new ReplyModel();
                            model.setTime(simpleDateFormat.parse(obj.getString("t")));
                            model.setFid(obj.getString("fid"));
                            model.setContent(obj.getString("c"));
                            replyList.add(model);
                        }
                        // This is reached only when every element parsed. It marks all requested
                        // ids, including those that had no reply.
                        markRepliesReceived(fids);
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } 

        return replyList;
    }  

    /**
     * 给定fids, 标记已经收到
     * @param fids
     */
    private static void markRepliesReceived(List<String> fids) {
        // Like fetchReplies, this quietly does nothing when Galaxy is not initialized or no ids
        // are given.
        if (!Galaxy.isInitialized()) {
            return;
        }

        Context context = Galaxy.getContext();
        if (fids == null || fids.size() < 1) {
            return;
        }
        HttpPost httpPost = new HttpPost("http://analytics.example/fb/receive");
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        String fidsStr = "";
        int size = fids.size();
        // Builds the same comma-separated id string as fetchReplies, with the first id placed
        // without a leading comma.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                fidsStr += "," + fids.get(i);
            }
            else {
                fidsStr= fids.get(i);
            }
        }
        values.add(new BasicNameValuePair("fids", fidsStr));
        StringEntity entity = null;
        DefaultHttpClient httpClient = null;
        try {
            entity = new UrlEncodedFormEntity(values, HTTP.UTF_8);
            httpPost.setEntity(entity);
            httpClient = new DefaultHttpClient();
            GalaxyUtil.applyProxy(httpClient, context);
            // 设置超时时间, 单位毫秒
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            HttpResponse response = httpClient.execute(httpPost);
            // The method returns nothing, so the response only matters for being read, and any
            // failure is swallowed.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String responseStr = EntityUtils.toString(response.getEntity());
                if (responseStr != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(responseStr);
                        String status = jsonResponse.getString("s");
                        status.equals("ok");
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // The client is shut down in finally, so its connections are released even when the
            // request fails.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
