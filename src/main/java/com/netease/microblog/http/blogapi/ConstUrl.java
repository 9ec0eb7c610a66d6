/*
 * Relative API paths. Each ends in "?", so callers append a query such as access_token right after
 * NETEASE_HOST plus the path.
 */
package com.netease.microblog.http.blogapi;

public class ConstUrl {

    public static final String NETEASE_HOST = "https://api.t.163.com/";
	
	public final static String getAccountInfo = "account/verify_credentials.json?";
	
	public final static String getTimeline = "statuses/home_timeline.json?";
	
	public final static String Sendblog = "statuses/update.json?";
	
	public final static String getPublic = "statuses/public_timeline.json?";
	
	public final static String Sendpic = "statuses/upload.json?";
}
