package com.netease.microblog.oauth2;

import com.netease.microblog.http.blogapi.ConstUrl;

/**
 * The OAuth2 state of the microblog client: the app's consumer key and secret, and the code and
 * tokens of the signed-in user.
 */
public class Oauth2 {
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private static final String REDIRECT_URI = "http://localhost/oauth2/callback";

	private static Oauth2 mInstance;

	private String code;
	/**
	 * Kept apart from CONSUMER_SECRET; getAccessTokenUrl sends this field, not the constant.
	 */
	private String clientSecret;
	private String grantType;
	private String accessToken;
	private String refreshToken;
	/**
	 * Kept as the received text; nothing here parses or checks it.
	 */
	private String expiresIn;

	/**
	 * One shared state per process; tokens set here are seen by every caller.
	 */
	public static synchronized Oauth2 getInstance() {
		if (mInstance == null) {
			mInstance = new Oauth2();
		}
		return mInstance;
	}

	public String getConsumerSecret() {
		return CONSUMER_SECRET;
	}

	/**
	 * The url that trades the authorization code for an access token.
	 */
	public String getAccessTokenUrl() {
		// Values are joined without URL encoding, so each must already be URL-safe; a field not
		// yet set appears as "null".
		return ConstUrl.NETEASE_HOST + "oauth2/access_token?client_id=" + CONSUMER_KEY
				+ "&client_secret=" + clientSecret + "&grant_type=" + grantType
				+ "&code=" + code + "&redirect_uri=" + REDIRECT_URI;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}
}
