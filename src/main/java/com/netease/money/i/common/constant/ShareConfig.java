/*
 * Holds the app id and secret pairs for each sharing service as compile-time constants; one
 * service uses an OAuth consumer key and secret instead of an app id.
 */
package com.netease.money.i.common.constant;

public class ShareConfig {

	public static final String YIXIN_APP_SECRET = "YOUR_YIXIN_APP_SECRET";

	public static final String YIXIN_APP_ID = "YOUR_YIXIN_APP_ID";

	public static final String WEIBO_SINA_APP_SECRET = "YOUR_WEIBO_SINA_APP_SECRET";

	public static final String WEIBO_SINA_APP_ID = "YOUR_WEIBO_SINA_APP_ID";

	public static final String WEIBO_163_OAUTH_CONSUMER_SECRET = "YOUR_WEIBO_163_OAUTH_CONSUMER_SECRET";

	public static final String WEIBO_163_OAUTH_CONSUMER_KEY = "YOUR_WEIBO_163_OAUTH_CONSUMER_KEY";

	public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
