/*
 * Implements the login client by running each request on a new thread that makes an HTTP call and
 * parses the reply, then reports the outcome through doSendMessage. A reply is either
 * newline-separated text, with the status code on line one, a message on line two and data on line
 * four, or JSON with result and msg fields. Any returned credentials are stored in NEConfig before
 * the success message is sent. Each message carries the transaction id in arg2, a server or HTTP
 * code in arg1, and a message or payload in obj. URS login and ticket requests start an init first
 * when no id is stored and leave themselves pending, and doSendMessage resumes them when that init
 * replies.
 */
package com.netease.loginapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.netease.loginapi.http.HttpCodeException;
import com.netease.loginapi.http.HttpEngine;
import com.netease.loginapi.protocol.NEProtocol;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网易移动App统一登录服务接口实现类
 * 
 */
public class NELoginAPIImpl implements INELoginAPI {
	private final static String TAG = "NELoginAPIImpl";
	private Context context;
	/**
	 * A static counter starting at 0, so the first request gets id 0.
	 */
	static int mTransactionId = 0;
	/**
	 * Used as a set of handlers. WeakHashMap drops a handler once nothing else holds it strongly.
	 */
	WeakHashMap<Handler, Void> mHandler = new WeakHashMap<Handler, Void>();
	// 自动初始化完成后需要继续执行的请求
	private boolean shouldRequestURSLoginAfterAutoInit = false;
	/**
	 * Holds the credentials of a login that is waiting for the automatic init; only one pending
	 * login is held at a time.
	 */
	private String tempAccount = null;
	private String tempPasswd = null;
	private boolean shouldRequestGetTicketsAfterAutoInit = false;
	/**
	 * -1 means no init is awaited; since ids start at 0, -1 never matches a real reply.
	 */
	private int ursLoginInitTransactionId = -1;
	private int ticketsInitTransactionId = -1;
	private int ticketsTransactionId = -1;
	/**
	 * Set only just before a resumed requestGetTickets, so that the call answers under the id its
	 * original caller already holds.
	 */
	private boolean reuseTicketsTransactionId = false;

	public NELoginAPIImpl(Context context) {
		this.context = context;
	}

	public Context getApplicationContext() {
		return context;
	}

	public void registerHandler(Handler handler) {
		if (handler != null) {
			mHandler.put(handler, null);
		}
	}

	public void removeHandler(Handler handler) {
		if (handler != null) {
			mHandler.remove(handler);
		}
	}

	private synchronized int getNextTransactionId() {
		// Post-increment returns the current value and then advances it, giving 0, 1, 2 and so on.
		return mTransactionId++;
	}

	@Override
	public int requestInitMobApp() {
		final int transactionId = getNextTransactionId();
		if (!isOnline()) {
			// An offline failure is posted before the id is returned, but the handler still
			// receives it later through its message queue.
			doSendMessage(transactionId, NO_NETWORK_ERROR);
			return transactionId;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://reg.sso.example"
							+ NEProtocol.getInitMobileAppUrl(context);
					String response = null;
					try {
						response = HttpEngine.getInstance().doRequestGet(url);
					} catch (HttpCodeException e) {
						e.printStackTrace();
						// The HTTP status goes into arg1 and the exception text into obj.
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR,
								e.getStatusCode(), e.toString());
						return;
					}
					NELog.i(TAG, "request init url: " + response);
					String[] respList = response.split("\n");
					if (respList.length > 0) {
						int code = StringUtil.parseInt(respList[0]);
						if (code == NEProtocol.REQUEST_CODE_SUCCESS) {
							// 解析id 和 key
							HashMap<String, String> tokenMap = StringUtil
									.splitUrl(respList[3], "&");
							// The id and key must be stored before the success message is sent,
							// because doSendMessage may resume a login at once, and that login
							// re-checks needMobInit.
							NEConfig.setId(tokenMap.get("id"));
							NEConfig.setKey(tokenMap.get("key"));
							NELog.d(TAG, "id and key stored");
							// The second line of the reply, the server message, goes into obj.
							doSendMessage(transactionId,
									HANDLER_REQUEST_INIT_APP_SUCCESS, code,
									respList[1]);
						} else {
							doSendMessage(transactionId,
									HANDLER_REQUEST_INIT_APP_ERROR, code,
									respList[1]);
						}
					} else {
						// This branch is reached when the reply holds only newlines. For example,
						// "\n\n".split("\n") yields an empty array, because split drops trailing
						// empty strings.
						doSendMessage(transactionId,
								HANDLER_REQUEST_INIT_APP_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception also maps to NETWORK_EXCEPTION_ERROR with code 0. This
					// includes JSON or parsing errors and a success reply with fewer than four
					// lines.
					doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR);
					return;
				}

			}
		}).start();
		return transactionId;
	}

	@Override
	public int requestGetTickets() {
		// When the request is resumed after an automatic init, it reuses the id from the first
		// call instead of drawing a new one.
		final int transactionId = reuseTicketsTransactionId ? ticketsTransactionId
				: getNextTransactionId();
		// Cleared at once, so the next ordinary call draws a fresh id.
		reuseTicketsTransactionId = false;
		if (!isOnline()) {
			doSendMessage(transactionId, NO_NETWORK_ERROR);
			return transactionId;
		}
		if (NEConfig.needMobInit()) {
			// Read by doSendMessage when the init reply arrives.
			shouldRequestGetTicketsAfterAutoInit = true;
			// The request's own id is returned, and the follow-up after init replies under it.
			ticketsTransactionId = transactionId;
			// The init's own id is kept so that only its reply triggers the resume.
			ticketsInitTransactionId = requestInitMobApp();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String url = NEProtocol.getSSOTiketsUrl(context);
						String response = null;
						try {
							StringBuilder msg = new StringBuilder();
							// The device fields are joined as key=value pairs with & and
							// AES-encrypted before they are sent.
							msg.append("imei=").append(
									DeviceUtil.getDeviceId(context));
							msg.append("&androidid=").append(
									DeviceUtil.getAndroidId(context));
							msg.append("&macaddr=").append(
									DeviceUtil.getMacAddress(context));
							msg.append("&model=").append(
									DeviceUtil.getDeviceType());
							// 需要使用AES加密传送
							String msgAES = StringUtil.getAESEncryptString(
									context, msg.toString());

							response = HttpEngine.getInstance()
									.doRequestGetSSOTickets(url, msgAES);
						} catch (HttpCodeException e) {
							e.printStackTrace();
							doSendMessage(transactionId,
									NETWORK_EXCEPTION_ERROR,
									e.getStatusCode(), e.toString());
							return;
						}
						NELog.i(TAG, "request get sso tickets url: " + response);
						JSONObject rspJsonObject = new JSONObject(response);
						// getInt and getString throw when a field is absent, which ends in
						// NETWORK_EXCEPTION_ERROR.
						int returnCode = rspJsonObject.getInt("result");
						String returnMsg = rspJsonObject.getString("msg");
						// 请求返回成功
						if (returnCode == NEProtocol.REQUEST_CODE_SUCCESS) {
							// 保存tickets
							// 对返回信息进行AES解密
							String returnAESDesMsg = StringUtil
									.getAESDencryptString(context, returnMsg)
									.trim();
							NELog.i(TAG, "returned msg decrypted");
							String product, productName, username;
							List<TicketProduct> listTickets = new ArrayList<TicketProduct>();
							JSONArray JsonArray = new JSONArray(returnAESDesMsg);
							// Each array element becomes one TicketProduct. Because optString is
							// used, absent fields become empty strings rather than failing.
							for (int i = 0; i < JsonArray.length(); ++i) {
								// 一个ticket
								JSONObject jsonObj = (JSONObject) JsonArray
										.get(i);
								NELog.i(TAG, "json obj received");
								product = jsonObj.optString("product");
								productName = jsonObj.optString("productName");
								username = jsonObj.optString("username");
								TicketProduct ticket = new TicketProduct(
										product, productName, jsonObj
												.optString("ticket"), username);
								// Index i always equals the current list size, so this appends and
								// keeps the server's order.
								listTickets.add(i, ticket);
							}

							// On success, arg1 is 0 rather than the server code, and obj holds the
							// List of TicketProduct.
							doSendMessage(transactionId,
									HANDLER_REQUEST_TICKETS_SUCCESS, 0,
									listTickets);

							return;
						}
						// On failure, arg1 holds the server result code and obj holds msg without
						// decryption.
						doSendMessage(transactionId,
								HANDLER_REQUEST_TICKETS_ERROR, returnCode,
								returnMsg);
					} catch (Exception e) {
						e.printStackTrace();
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR);
						return;
					}
				}
			}).start();
		}
		return transactionId;
	}

	@Override
	public int requestExchangeToken(final String ticket) {
		final int transactionId = getNextTransactionId();
		if (!isOnline()) {
			doSendMessage(transactionId, NO_NETWORK_ERROR);
			return transactionId;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = NEProtocol.getSSOTokenUrl(context, ticket);
					String response = null;
					try {
						// 填充身份信息
						String msg = DeviceUtil.getJsonDeviceInfo(context,
								"exchageToken");
						response = HttpEngine.getInstance().doRequestPost(url,
								msg);
					} catch (HttpCodeException e) {
						e.printStackTrace();
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR,
								e.getStatusCode(), e.toString());
						return;
					}
					NELog.i(TAG, "request exchange token url: " + response);

					JSONObject rspJsonObject = new JSONObject(response);
					int returnCode = rspJsonObject.getInt("result");
					String returnMsg = rspJsonObject.getString("msg");
					// 请求返回成功
					if (returnCode == NEProtocol.REQUEST_CODE_SUCCESS) {
						// 对返回信息进行AES解密
						String returnAESDesMsg = StringUtil
								.getAESDencryptString(context, returnMsg)
								.trim();
						NELog.i(TAG, "returned msg decrypted");

						JSONObject tokenJsonObj = new JSONObject(
								returnAESDesMsg);
						// The token is saved encrypted, after which NEConfig.canRequestCheckToken
						// returns true.
						NEConfig.setUserName(tokenJsonObj
								.getString("username"));
						NEConfig.setToken(tokenJsonObj.getString("token"));
						NELog.i(
								TAG,
								"username and token stored");

						// The success message carries no payload; handlers read the username and
						// token from NEConfig.
						doSendMessage(transactionId,
								HANDLER_REQUEST_EXCHANGE_TOKEN_SUCCESS);
						return;
					}

					doSendMessage(transactionId,
							HANDLER_REQUEST_EXCHANGE_TOKEN_ERROR, returnCode,
							returnMsg);

				} catch (Exception e) {
					e.printStackTrace();
					doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR);
					return;
				}
			}

		}).start();
		return transactionId;
	}

	@Override
	public int requestAnonymousAccount() {
		return 0;
	}

	@Override
	public int requestURSLogin(final String account, final String passwd) {
		final int transactionId = getNextTransactionId();
		if (!isOnline()) {
			doSendMessage(transactionId, NO_NETWORK_ERROR);
			return transactionId;
		}
		if (NEConfig.needMobInit()) {
			// The login is left pending here and continued by doSendMessage once the init answers.
			shouldRequestURSLoginAfterAutoInit = true;
			tempAccount = account;
			tempPasswd = passwd;
			// This id is kept so that doSendMessage can recognise the init reply.
			ursLoginInitTransactionId = requestInitMobApp();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = "https://reg.sso.example"
								+ NEProtocol.getSafeUserLoginUrl(context,
										account, passwd);
						String response = null;

						try {
							String msg = DeviceUtil.getJsonDeviceInfo(context,
									"safeUserLoginForMob");
							response = HttpEngine.getInstance().doRequestPost(
									url, msg);
						} catch (HttpCodeException e) {
							e.printStackTrace();
							doSendMessage(transactionId,
									NETWORK_EXCEPTION_ERROR,
									e.getStatusCode(), e.toString());
							return;
						}
						NELog.i("response urs login code:", response);

						String[] respList = response.split("\n");
						if (respList.length > 0) {
							int code = StringUtil.parseInt(respList[0]);
							if (code == NEProtocol.REQUEST_CODE_SUCCESS) {
								// 返回的url特殊处理, 返回的信息解密
								String decrypted = StringUtil.getAESDencryptString(
										context, respList[3].substring(7));
								HashMap<String, String> tokenMap = StringUtil
										.splitUrl(decrypted, "&");
								NEConfig.setUserName(tokenMap.get("username"));
								NEConfig.setToken(tokenMap.get("token"));
								// Setting flag "1" makes canRequestChangePasswd true and
								// canRequestSetPasswd false.
								NEConfig.setFlagPass("1");
								doSendMessage(transactionId,
										HANDLER_REQUEST_URS_LOGIN_SUCCESS);

							} else {
								doSendMessage(transactionId,
										HANDLER_REQUEST_URS_LOGIN_ERROR, code,
										respList[1]);
							}
						} else {
							doSendMessage(transactionId,
									HANDLER_REQUEST_URS_LOGIN_ERROR);
						}

					} catch (Exception e) {
						e.printStackTrace();
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR);
						return;
					}
				}
			}).start();
		}
		return transactionId;
	}

	@Override
	public int requestCheckToken() {
		final int transactionId = getNextTransactionId();
		if (!isOnline()) {
			doSendMessage(transactionId, NO_NETWORK_ERROR);
			return transactionId;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://reg.sso.example"
							+ NEProtocol.getCheckToken(context);
					String response = null;
					try {
						response = HttpEngine.getInstance().doRequestGet(url);
					} catch (HttpCodeException e) {
						e.printStackTrace();
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR,
								e.getStatusCode(), e.toString());
						return;
					}
					String[] respList = response.split("\n");
					if (respList.length > 0) {
						int code = StringUtil.parseInt(respList[0]);
						if (code == NEProtocol.REQUEST_CODE_SUCCESS) {
							doSendMessage(transactionId,
									HANDLER_REQUEST_CHECK_TOKEN_SUCCESS);
						} else {
							doSendMessage(transactionId,
									HANDLER_REQUEST_CHECK_TOKEN_ERROR, code,
									respList[1]);
						}
					} else {
						doSendMessage(transactionId,
								HANDLER_REQUEST_CHECK_TOKEN_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR);
					return;
				}
			}
		}).start();
		return transactionId;
	}

	@Override
	public int requestLogout() {
		final int transactionId = getNextTransactionId();
		if (!isOnline()) {
			// Unlike the other requests, an offline logout is reported as
			// HANDLER_REQUEST_LOGOUT_ERROR with arg1 set to -1 and a null obj.
			doSendMessage(transactionId, HANDLER_REQUEST_LOGOUT_ERROR, -1, null);
			return transactionId;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = NEProtocol.getLogoutUrl(context);
					String response = null;
					try {
						response = HttpEngine.getInstance().doRequestGet(url);
					} catch (HttpCodeException e) {
						e.printStackTrace();
						doSendMessage(transactionId, NETWORK_EXCEPTION_ERROR,
								e.getStatusCode(), e.toString());
						return;
					}
					String[] respList = response.split("\n");
					if (respList.length > 0) {
						int code = StringUtil.parseInt(respList[0]);
						// Logout success is checked against REQUEST_LOGOUT_SUCCESS, not
						// REQUEST_CODE_SUCCESS.
						if (code == NEProtocol.REQUEST_LOGOUT_SUCCESS) {
							doSendMessage(transactionId,
									HANDLER_REQUEST_LOGOUT_SUCCESS);
						} else {
							doSendMessage(transactionId,
									HANDLER_REQUEST_LOGOUT_ERROR, code,
									respList[1]);
						}
					} else {
						doSendMessage(transactionId,
								HANDLER_REQUEST_LOGOUT_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// An unexpected exception maps to HANDLER_REQUEST_LOGOUT_ERROR, while an
					// HttpCodeException above still maps to NETWORK_EXCEPTION_ERROR.
					doSendMessage(transactionId, HANDLER_REQUEST_LOGOUT_ERROR);
					return;
				}
			}
		}).start();
		return transactionId;
	}

	// 自动初始化后继续之前挂起的请求，否则将消息分发给已注册的handler
	private void doSendMessage(int transactionId, int what, int code, Object obj) {
		// Pending flags are acted on only for the message of the init they wait for.
		if (shouldRequestURSLoginAfterAutoInit
				&& transactionId == ursLoginInitTransactionId) {
			// The flag is cleared before resuming, so a later message with the same id is not
			// intercepted again.
			shouldRequestURSLoginAfterAutoInit = false;
			if (what == HANDLER_REQUEST_INIT_APP_SUCCESS) {
				// The init stored the id before sending success, so the re-check inside
				// requestURSLogin sees no init is needed and sends the login.
				requestURSLogin(tempAccount, tempPasswd);
				return;
			} else {
				// A failed init is reported as a login error, under the init's id and with the
				// init's code and obj.
				what = HANDLER_REQUEST_URS_LOGIN_ERROR;
			}
		} else if (shouldRequestGetTicketsAfterAutoInit
				&& transactionId == ticketsInitTransactionId) {
			shouldRequestGetTicketsAfterAutoInit = false;
			if (what == HANDLER_REQUEST_INIT_APP_SUCCESS) {
				// This makes the resumed call answer under ticketsTransactionId rather than a new
				// id.
				reuseTicketsTransactionId = true;
				requestGetTickets();
				return;
			} else {
				what = HANDLER_REQUEST_TICKETS_ERROR;
				// For example, if the caller got id 5 and the init got 6, an init error on 6 goes
				// out as a tickets error with arg2 set to 5.
				transactionId = ticketsTransactionId;
			}
		}
		List<Handler> lst = new LinkedList<Handler>();
		// The handlers are copied into a fixed list so that registering or removing a handler
		// during the loop does not disturb the iteration.
		lst.addAll(mHandler.keySet());
		for (Handler handler : lst) {
			if (handler == null) {
				continue;
			}
			try {
				// obtainMessage takes a message from the pool and targets this handler.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.arg1 = code;
				msg.arg2 = transactionId;
				msg.obj = obj;
				// If sending to one handler fails, the exception is printed and the loop moves on,
				// so the remaining handlers are still reached.
				handler.sendMessage(msg);
			} catch (Exception e) {
				// skip the handler send msg fail
				e.printStackTrace();
			}
		}
	}

	private void doSendMessage(int transactionId, int what) {
		// With no code or payload, arg1 is 0 and obj is null.
		doSendMessage(transactionId, what, 0, null);
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when there is no active network, which counts as offline.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// The network must be both available and connected to count as online.
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected())
			return true;
		return false;
	}

}
