/*
 * Builds request paths for the login service's mobile endpoints, each a fixed path plus a query
 * string URL-encoded as UTF-8. Most builders gather device data from DeviceUtil and account data
 * from NEConfig into a raw key=value&... string, encrypt it with StringUtil.getAESEncryptString,
 * and send it as the params value beside the unencrypted id from NEConfig. getInitMobileAppUrl and
 * getCheckToken send their fields as plain query pairs instead. The paths are relative, and
 * HttpEngine's request methods complete them with BASE_DOMAIN; getRegisterUrl alone returns a full
 * https URL. NEConfig values such as the token must be set before the builders that read them run.
 */
package com.netease.loginapi.protocol;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELog;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.MD5Util;
import com.netease.loginapi.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class NEProtocol {

	public static final int REQUEST_CODE_SUCCESS = 201;
	public static final int REQUEST_LOGOUT_SUCCESS = 200;

	/**
	 * Plain-http base that HttpEngine prepends to every relative path built here.
	 */
	public static final String BASE_DOMAIN = "http://reg.163.com";
	private static final String URL_INIT_MOBILE_APP = "/services/initMobApp";
	private static final String URL_FAST_ACCOUNT_STEP_ONE = "/interfaces/mob/fastRegMobAccountStep1.do";
	private static final String URL_FAST_ACCOUNT_STEP_TWO = "/interfaces/mob/fastRegMobAccountStep2.do";
	private static final String URL_SET_PASSWORD = "/interfaces/mob/setMobPass.do";
	private static final String URL_CHECK_TOKEN = "/interfaces/mob/checkToken.do";
	private static final String URL_LOGOUT = "/services/safeRemoveMobToken";
	private static final String URL_OLD_CHECK_TOKEN = "/services/checkMobToken";
	private static final String URL_SAFE_USER_LOGIN = "/services/safeUserLoginForMob";

	/**
	 * Only getRegisterUrl uses this HTTPS base.
	 */
	public static final String BASE_DOMAIN_HTTPS = "https://reg.163.com";
	private static final String URL_REGISTER = "/reg/regClient.jsp";

	private static final String URL_SSO_GET_TOKEN = "/interfaces/shareLogin/exchageToken.do";
	private static final String URL_SSO_GET_TIKETS = "/interfaces/shareLogin/queryLoginInfo.do";

	/**
	 * Sends eight device and product fields as clear query pairs. URLEncodedUtils.format
	 * percent-encodes each name and value and joins the pairs with "&", so a resolution value of
	 * "480 800" would appear as "resolution=480+800".
	 */
	public static String getInitMobileAppUrl(Context context) {
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("product", NEConfig.getProduct()));
		query.add(new BasicNameValuePair("pdtVersion", DeviceUtil.getApplicationVersion(context)));
		query.add(new BasicNameValuePair("mac", DeviceUtil.getMacAddress(context)));
		query.add(new BasicNameValuePair("deviceType", DeviceUtil.getDeviceType()));
		query.add(new BasicNameValuePair("systemName", DeviceUtil.getSystemName()));
		query.add(new BasicNameValuePair("systemVersion", DeviceUtil.getSystemVersion()));
		query.add(new BasicNameValuePair("resolution", DeviceUtil.getResolution(context)));
		query.add(new BasicNameValuePair("uniqueID", DeviceUtil.getUniqueId(context)));
		NELog.d("", query.toString());
		params.append(URL_INIT_MOBILE_APP).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * 手机号快速注册第一步
	 * <p>
	 * 请求服务端，下发验证码短信到手机
	 * </p>
	 *
	 * @param mobile
	 *            手机号
	 * @return 字符串！！！（错误返回空）
	 */
	public static String getFastRegMobAccountStepOneUrl(Context con, String mobile) {
		StringBuilder builder = new StringBuilder();
		// Values are appended raw, with no encoding, so the inner string is encoded only once, as
		// a whole, after encryption; for example, mobile=138...&product=p&userip=ip&uniqueID=u.
		builder.append("mobile").append("=").append(mobile);
		builder.append("&product").append("=").append(NEConfig.getProduct());
		builder.append("&userip").append("=").append(DeviceUtil.getIpAddress(con));
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(con));
		// When encryption yields null, the method returns null instead of a path, as the Javadoc
		// warns, so callers must check before requesting.
		String enString = StringUtil.getAESEncryptString(con, builder.toString());
		if (enString == null) {
			return null;
		}
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", enString));
		params.append(URL_FAST_ACCOUNT_STEP_ONE).append("?");
		// Encoding protects the encrypted text in the query: a value such as "a+b=" is sent as
		// "params=a%2Bb%3D" and so reaches the server unaltered.
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * 手机号快速注册第二步
	 * <p>
	 * 比对短信验证码
	 * </p>
	 * <p>
	 * 参数：appsid;smscode;mobile;product;userip;uniqueID
	 * </p>
	 *
	 * @param mobile
	 *            手机号
	 * @param smsCode
	 *            短信验证码
	 */
	public static String getFastRegMobAccountStepTwoUrl(Context con, String mobile, String smsCode) {
		// Builds the six fields in the order the Javadoc lists them: appsid, smscode, mobile,
		// product, userip, uniqueID.
		StringBuilder builder = new StringBuilder();
		builder.append("appsid").append("=").append(NEConfig.getAppsid());
		builder.append("&smscode").append("=").append(smsCode);
		builder.append("&mobile").append("=").append(mobile);
		builder.append("&product").append("=").append(NEConfig.getProduct());
		builder.append("&userip").append("=").append(DeviceUtil.getIpAddress(con));
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(con));

		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(con, builder.toString())));
		params.append(URL_FAST_ACCOUNT_STEP_TWO).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * 手机号快速快速注册
	 * 第三步为用户设置密码
	 * <p>大前提是已经从服务端获取到token了</p>
	 * @param password
	 *            明文密码（以MD5形式发送）
	 */
	public static String getFastSetMobileAccountPassword(Context con, String password) {
		// Reads the token from NEConfig, so it needs a token already stored there, as the Javadoc
		// notes.
		StringBuilder builder = new StringBuilder();
		builder.append("token").append("=").append(NEConfig.getToken());
		builder.append("&product").append("=").append(NEConfig.getProduct());
		builder.append("&userip").append("=").append(DeviceUtil.getIpAddress(con));
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(con));
		// Only the MD5 digest from MD5Util goes into the payload, never the plain password, and it
		// is then encrypted with the other fields.
		builder.append("&pass").append("=").append(MD5Util.convertToMd5(password));
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(con, builder.toString())));
		params.append(URL_SET_PASSWORD).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}


	public static String getCheckMobToken(Context context) {
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		// The encrypted payload holds just the token, as "token=" followed by the value from
		// NEConfig.
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(context, "token=" + NEConfig.getToken())));
		params.append(URL_CHECK_TOKEN).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * Unlike getCheckMobToken, sends token, id and userip as clear query pairs, to the older check
	 * path.
	 */
	public static String getCheckToken(Context context) {
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("token", NEConfig.getToken()));
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("userip", DeviceUtil.getIpAddress(context)));
		params.append(URL_OLD_CHECK_TOKEN).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * 退出请求接口
	 * <p>
	 * 参数：token；uniqueID
	 * </p>
	 *
	 * @param context
	 * @return String URL
	 */
	public static String getLogoutUrl(Context context) {

		StringBuilder builder = new StringBuilder();
		// The logout payload carries only the current token and the device's uniqueID.
		builder.append("token").append("=").append(NEConfig.getToken());
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(context));
		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(context, builder.toString())));
		params.append(URL_LOGOUT).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * 老网易账户登录接口
	 * <p>
	 * 参数：username；password密文；uniqueID
	 * </p>
	 *
	 * @return String URL请求地址
	 */
	public static String getSafeUserLoginUrl(Context con, String username, String password) {

		StringBuilder builder = new StringBuilder();
		// The username goes in unchanged, and the password as its MD5 digest, before the whole
		// payload is encrypted.
		builder.append("username").append("=").append(username);
		builder.append("&password").append("=").append(MD5Util.convertToMd5(password));
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(con));

		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(con, builder.toString())));
		params.append(URL_SAFE_USER_LOGIN).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	/**
	 * Returns an absolute https URL with no query, so HttpEngine leaves it as it is rather than
	 * prefixing BASE_DOMAIN.
	 */
	public static String getRegisterUrl() {
		StringBuilder params = new StringBuilder();
		params.append(BASE_DOMAIN_HTTPS).append(URL_REGISTER);
		return params.toString();
	}


	public static String getSSOTiketsUrl(Context context) {

		StringBuilder builder = new StringBuilder();
		// The payload has only device fields, uniqueID and userip, with no token or account data.
		builder.append("uniqueID").append("=").append(DeviceUtil.getUniqueId(context));
		builder.append("&userip").append("=").append(DeviceUtil.getIpAddress(context));

		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(context, builder.toString())));
		params.append(URL_SSO_GET_TIKETS).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}

	public static String getSSOTokenUrl(Context context, String ticket) {

		StringBuilder builder = new StringBuilder();
		// The caller's ticket comes first in the payload, followed by userip and uniqueID, then
		// the whole string is encrypted like the other params payloads.
		builder.append("ticket").append("=").append(ticket);
		builder.append("&userip").append("=").append(DeviceUtil.getIpAddress(context));
		builder.append("&uniqueID").append("=").append(DeviceUtil.getUniqueId(context));

		StringBuilder params = new StringBuilder();
		List<NameValuePair> query = new LinkedList<NameValuePair>();
		query.add(new BasicNameValuePair("id", NEConfig.getId()));
		query.add(new BasicNameValuePair("params", StringUtil.getAESEncryptString(context, builder.toString())));
		params.append(URL_SSO_GET_TOKEN).append("?");
		params.append(URLEncodedUtils.format(query, "UTF-8"));
		return params.toString();
	}
}
