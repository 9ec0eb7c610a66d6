/*
 * Defines an asynchronous login client: each request method returns a transaction id at once, and
 * its outcome arrives later as a Message sent to every registered Handler, with its what field set
 * to one of the constants below. Handlers should be registered before a request is made so that
 * they receive its reply. Each operation has one success code and one error code, and the two are
 * paired so that they differ by exactly 300.
 */
package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;

/**
 * 网易移动App统一登录服务接口类
 * 
 */
public interface INELoginAPI {
	/**
	 * Success codes run from 101 to 110, one per operation, in the same order as the error codes
	 * below.
	 */
	public static final int HANDLER_REQUEST_INIT_APP_SUCCESS 			= 101;
	public static final int HANDLER_REQUEST_SMS_CODE_SUCCESS 			= 102;
	public static final int HANDLER_REQUEST_SMS_LOGIN_SUCCESS 			= 103;
	public static final int HANDLER_REQUEST_SET_PASSWD_SUCCESS 			= 104;
	public static final int HANDLER_REQUEST_CHANGE_PASSWD_SUCCESS 		= 105;
	public static final int HANDLER_REQUEST_URS_LOGIN_SUCCESS 			= 106;
	public static final int HANDLER_REQUEST_CHECK_TOKEN_SUCCESS 		= 107;
	public static final int HANDLER_REQUEST_LOGOUT_SUCCESS 				= 108;
	public static final int HANDLER_REQUEST_TICKETS_SUCCESS 			= 109;
	public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_SUCCESS 		= 110;
	
	/**
	 * Each error code is its success code plus 300. For example, URS login succeeds with 106 and
	 * fails with 406.
	 */
	public static final int HANDLER_REQUEST_INIT_APP_ERROR 				= 401;
	public static final int HANDLER_REQUEST_SMS_CODE_ERROR 				= 402;
	public static final int HANDLER_REQUEST_SMS_LOGIN_ERROR 			= 403;
	public static final int HANDLER_REQUEST_SET_PASSWD_ERROR 			= 404;
	public static final int HANDLER_REQUEST_CHANGE_PASSWD_ERROR 		= 405;
	public static final int HANDLER_REQUEST_URS_LOGIN_ERROR 			= 406;
	public static final int HANDLER_REQUEST_CHECK_TOKEN_ERROR 			= 407;
	public static final int HANDLER_REQUEST_LOGOUT_ERROR 				= 408;
	public static final int	HANDLER_REQUEST_TICKETS_ERROR 				= 409;
	public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_ERROR		= 410;
	
	/**
	 * These two codes are tied to no single operation. 501 means the device had no usable
	 * connection when the request was made, and 502 means the HTTP exchange or the parsing of its
	 * reply failed.
	 */
	public static final int NO_NETWORK_ERROR							= 501;
	public static final int NETWORK_EXCEPTION_ERROR						= 502;
	
	public static final int ERROR_ID_INVALID                          	= 427;
	
	/**
	 * 获取上下文环境
	 * @return
	 */
	public Context getApplicationContext();
	
	/**
	 * 向消息中心注册消息的接收者
	 * @param handler
	 */
	public void registerHandler(Handler handler); 
	
	/**
	 * 撤销注册的接收者
	 * @param handler
	 */
	public void removeHandler(Handler handler);
	
	/**
	 *移动端初始化 
	 * @return transactionId, 本次请求的索引，可在消息回调时使用该id来索引是哪一次的请求
	 */
	public int requestInitMobApp();
	
	/**
	 * 一键获取sso tickets
	 * @return
	 */
	public int requestGetTickets();
	
	/**
	 * 游客登录
	 * @return
	 */
	public int requestAnonymousAccount();
	
	/**
	 * 换取token
	 * @return
	 */
	public int requestExchangeToken(String ticket);
	
	
	/**
	 * 免注册登录接口
	 * 
	 * @param account
	 * @param passwd
	 * @return transactionId, 本次请求的索引，可在消息回调时使用该id来索引是哪一次的请求
	 */
	public int requestURSLogin(String account, String passwd);
	
	/**
	 * 检查token是否过期
	 * 
	 * @return
	 */
	public int requestCheckToken();
	
	/**
	 * 注销当前账号的登录信息
	 * 
	 * @return
	 */
	public int requestLogout();
	
	
}
