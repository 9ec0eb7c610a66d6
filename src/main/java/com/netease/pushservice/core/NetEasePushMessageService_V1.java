/*
 * Runs a long-lived Android push service that holds one MQTT connection to a relay server and
 * passes messages between that server and client apps through broadcasts, bound-service calls and
 * start intents. onCreate builds the MQTT client, resolving the host first on a background task
 * when the default host name is configured, and prepareStart dispatches each start intent by its
 * extras to connect, acknowledge, heartbeat, reconnect or uninstall handling. Alarms that restart
 * the service with marker extras drive the heartbeat, the heartbeat timeout and reconnect backoff.
 * Per-domain registration status lives in a static map, and per-domain bind, user and timestamp
 * state lives in reconnectMap, which is replayed to the server as a reconnect2 message after each
 * connect. Arriving publishes are split by topic, filtered for duplicates and rebroadcast to apps
 * under actions built from the domain plus a suffix.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.mqtt.client.ConnectionBrokenException;
import com.mqtt.client.MessagePersistenceException;
import com.mqtt.client.MqttClientException;
import com.mqtt.client.MqttClientFactory;
import com.mqtt.client.MqttConnection;
import com.mqtt.client.MqttMessageListener;
import com.netease.pushservice.utils.DeviceInfo;
import com.netease.pushservice.utils.FileUtil;
import com.netease.pushservice.utils.LogUtil;
import com.netease.pushservice.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives arriving publishes and connection loss from the MQTT client through
 * MqttMessageListener, and serves apps through the binder returned by onBind.
 */
public class NetEasePushMessageService_V1 extends Service implements MqttMessageListener {

	/**
	 * Sends one ack for a batch of specify messages off the calling thread, so ackMessage returns
	 * without waiting for the publish.
	 */
	private class AckSenderThread extends Thread {

		private final String logTag = LogUtil
				.makeLogTag(AckSenderThread.class);

		private String domain;
		private JSONArray messages;
		private String userTimestamp;

		public AckSenderThread(String domain, JSONArray messages,
				String userTimestamp) {
			this.domain = domain;
			this.messages = messages;
			this.userTimestamp = userTimestamp;
		}

		/**
		 * Collects every msgId into a set, keeps the user of the last parsed entry, and joins the
		 * types with ';'. For entries typed "a", untyped and "c" the type string becomes "a;;c",
		 * because the separator is added whether or not the entry has a type.
		 */
		@Override
		public void run() {
			LogUtil.d(logTag, "AckThread run()...");
			Set<String> msgIds = new HashSet<String>();
			String type = "";

			if (messages == null) {
				LogUtil.d(logTag, "ack message is null.");
			} else {
				String ack_user = null;

				for (int i = 0; i < messages.length(); i++) {
					try {
						JSONObject object = messages.getJSONObject(i);
						ack_user = object.getString("user");
						msgIds.add(object.getString("msgId"));
						if (object.has("type")) {
							type += object.getString("type");
						}
						// The separator depends only on the index, so a JSON failure on one entry
						// still leaves its slot in the type string.
						if (i != messages.length() - 1) {
							type += ";";
						}
					} catch (JSONException e) {
						LogUtil.e(logTag,
								"resolve specify message failed --> JSON exception ",
								e);
					}
				}

				LogUtil.i(logTag, "ack user:" + ack_user);

				// A null messages array sends nothing; otherwise one ack carries all the collected
				// ids, even if some entries failed to parse.
				String sendData = Utils.transformJSONData(MessageType.ack,
						null, msgIds, ack_user, type, userTimestamp);
				send(MessageType.ack, domain, sendData);
			}
		}

	}

	/**
	 * Runs on its own thread from onCreate through hostTask; connect() waits for it to finish
	 * before start() uses the client it creates.
	 */
	private class HostResolveTask implements Callable {

		/**
		 * This field shadows the service's host inside resolveHost, so the bare name host there
		 * means this field, which starts as the default host name.
		 */
		String host = "relay.host.example";

		/**
		 * Stores the resolved host in the service and builds the MQTT client for it, so init is
		 * called here and not in onCreate when the default host is configured.
		 */
		@Override
		public Object call() throws Exception {
			NetEasePushMessageService_V1.this.host = resolveHost();
			init(NetEasePushMessageService_V1.this.host, port);
			return NetEasePushMessageService_V1.this.host;
		}

		/**
		 * Keeps the default name when DNS for the service's host returns any of the stored IPs.
		 * Otherwise it fetches a public IP list over HTTP, saves it '&'-joined to local_ip.dat and
		 * picks one stored IP at random.
		 */
		public String resolveHost() {
			LogUtil.d(LOGTAG, "begin future task...");

			if (!checkDomain(NetEasePushMessageService_V1.this.host)) {
				LogUtil.d(LOGTAG, "domain cannot be mapped to local ips");
				String str = "";
				String response = Utils
						.getHttpResponse("https://dns.lookup.example/dns/publicIps?domain=relay.host.example");

				if (!response.equals("") && response != null) {
					try {
						JSONObject object = new JSONObject(response);
						JSONArray array = object.getJSONArray("publicIps");
						// storeIPs is replaced only when the response holds at least one IP; an
						// empty list leaves the values loaded by loadLocalIPs in place.
						if (array.length() != 0) {
							storeIPs = new String[array.length()];
						}

						for (int i = 0; i < array.length(); i++) {
							storeIPs[i] = array.getString(i);
							// Builds the '&'-separated form that loadLocalIPs splits on the next
							// start, e.g. two IPs give "ip1&ip2".
							str += array.getString(i);
							if (i != array.length() - 1) {
								str += "&";
							}
						}
					} catch (JSONException e) {
						LogUtil.e(LOGTAG,
								"public ips parse error --> JSON exception");
					}

					if (!str.equals("")) {
						FileUtil.writeProperty("local_ip.dat", "serverIP", str);
					}
				}
								
				// The random pick also runs when the HTTP fetch failed, falling back to the IPs
				// loaded from file.
				if(storeIPs.length!=0){
					int i = Utils.getRandomNum(storeIPs.length);
					host = storeIPs[i];
				}
				
			}

			return host;
		}
	}

	/**
	 * detects when the cellular/wifi connection is opened and closed
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {

		private final String logTag = LogUtil
				.makeLogTag(NetworkChangeReceiver.class);

		/**
		 * Reacts to connectivity broadcasts: losing the network tears the session down and reports
		 * code 500, and a working network with no connection triggers a new connect.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			LogUtil.d(logTag, "NetworkConnectionIntentReceiver onReceive()...");

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

			// isNetworkOpened is re-checked here instead of netInfo, which is read only to choose
			// the heartbeat interval.
			if (!isNetworkOpened()) {
				doConnectionLostWork();
				LogUtil.i(logTag, "network is not available now, service will wait.");
				broadcastSystemInfo(MessageType.service_disconnect, 500);
			} else if (isNetworkOpened() && !isConnected()) {
				LogUtil.d(logTag, "network is ok and try to connect to the server.");

				// Wi-Fi gets a 120 s heartbeat and any other connected type 60 s;
				// doConnectionLostWork resets it to 60 s.
				if (netInfo != null && netInfo.isConnected()) {
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						heart_beat_interval = 120 * 1000;
						LogUtil.d(
								logTag,
								"wifi network is connected and set heart beat is "
										+ heart_beat_interval + "ms");
					} else {
						heart_beat_interval = 60 * 1000;
						LogUtil.d(
								logTag,
								"mobile network is connected and set heart beat is "
										+ heart_beat_interval + "ms");
					}
				}

				// isReconnecting keeps repeated connectivity broadcasts from starting several
				// connect threads; tryToConnect clears it once a connect succeeds.
				if (!isReconnecting) {
					LogUtil.d(logTag, "network is changed and try to connect");
					isReconnecting = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							LogUtil.i(logTag, "try to connect.");
							tryToConnect();
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Listens for the start broadcast that every instance sends from start(), so when
	 * Utils.hasLargerVersionService reports a newer service on the device this one shuts itself
	 * down.
	 */
	private class ServiceStartReceiver extends BroadcastReceiver {

		private final String logTag = LogUtil
				.makeLogTag(ServiceStartReceiver.class);

		@Override
		public void onReceive(final Context context, final Intent intent) {

			LogUtil.d(logTag, "ServiceStartReceiver onReceive()...");

			if (Utils.hasLargerVersionService(context)) {
				LogUtil.d(logTag, "there is larger version service in device then stop self");

				stopSelf();
				onDestroy();
				isStopped = true;
			}
		}

	}

	/**
	 * Registration states kept in serviceMap: DISCONNECTED 0, CONNECTED 1, REGISTER_FAILED 2,
	 * REGISTERED 3; register treats 1 and 2 as allowed to send.
	 */
	private static final int CONNECTED = 1;
	private static final int DISCONNECTED = 0;
	private static final String LOGTAG = LogUtil
			.makeLogTag(NetEasePushMessageService_V1.class);
	private static final int REGISTERED = 3;
	private static final int REGISTER_FAILED = 2;
	/**
	 * Static, so the status of each domain is shared by every instance in the process;
	 * doConnectionLostWork clears it on each disconnect.
	 */
	private static Hashtable<String, Integer> serviceMap = new Hashtable<String, Integer>();

	/**
	 * Static heartbeat period in ms; sendHeartBeat doubles it after rounds of heartbeats, up to 10
	 * minutes.
	 */
	private static long heart_beat_interval = 1 * 60 * 1000;
	private int android_version;

	/**
	 * Lets specify messages through for domains outside availableDomains; tryToConnect sets it
	 * false, and it becomes true when reconnect data exists or after three refused messages.
	 */
	private boolean canReceiveMessage;
	private MqttConnection client;
	private String clientId;
	private int heartbeat_times;
	private String host;
	/**
	 * Null when the host came from preferences, in which case connect() does not wait.
	 */
	private FutureTask hostTask;

	private boolean isPrepared;
	/**
	 * Guards against starting more than one reconnect attempt at the same time.
	 */
	private boolean isReconnecting;

	private boolean isStarted;
	private boolean isStopped;

	private long lastReceivedAttachmentTime;
	private long lastReceivedBroadcastTime;
	private long lastReceivedSpecifyTime;
	private NetworkChangeReceiver netReceiver;

	private int port;
	/**
	 * Counts specify messages dropped for unverified domains; the third refusal opens receiving.
	 */
	private int refuseTimes;
	private int retry;
	private String sdkKey;
	private String sdkVersion;

	private SharedPreferences sharedPrefs;
	private ServiceStartReceiver startReceiver;

	/**
	 * IP strings the default host is allowed to resolve to; loaded from local_ip.dat and refreshed
	 * by HostResolveTask.
	 */
	private String[] storeIPs;

	/**
	 * Apps whose uninstall is waiting to be reported, read from uninstall.dat after each connect.
	 */
	private Set<String> uninstallSet;
	private String uuid;
	private int waitTime;

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Cache of recently seen messages used to drop duplicates; addReceivedMessageToStore keeps it
	 * at no more than 101 entries.
	 */
	private ConcurrentLinkedQueue<Message> messageQueue = new ConcurrentLinkedQueue<Message>();
	/**
	 * Per-domain replay state (users with their last specify timestamps, signatures, broadcast and
	 * attachment timestamps), sent in reconnect2 after a connect.
	 */
	private Map<String, ReconnectData> reconnectMap = null;
	/**
	 * Domains allowed to deliver specify messages; reset to null on every connect and refilled
	 * from bindAccount and reconnect2_ack.
	 */
	private List<String> availableDomains = null;
	/**
	 * Users of one fixed domain who were replayed with a signature, used to report which of them
	 * the server then rejected.
	 */
	private List<String> reconnectUsers = new ArrayList<String>();

	/**
	 * Binder handed to apps from onBind; each request checks the domain's status first and, when
	 * the service is disconnected, answers locally with code 530 on the matching ack broadcast
	 * instead of sending.
	 */
	private IMessageService.Stub mBinder = new IMessageService.Stub() {

		@Override
		public void register(String msgId, final String domain,
				String appKey, String imeiPackageMd5, Map deviceInfo) {
			LogUtil.d(LOGTAG, "register()...");
			Integer status = NetEasePushMessageService_V1.this
					.getStatus(domain);

			// Only CONNECTED or REGISTER_FAILED may send a register; REGISTERED answers 440 and
			// DISCONNECTED answers 530 without contacting the server.
			boolean canSend = status >= CONNECTED && status <= REGISTER_FAILED;
			if (canSend) {
				String data = Utils.transformJSONData(MessageType.register,
						deviceInfo, null, uuid, Build.MODEL,
						Build.VERSION.RELEASE, sdkVersion, imeiPackageMd5,
						appKey, msgId);
				send(MessageType.register, domain, data);
				LogUtil.i(LOGTAG, "send register message, domain is " + domain);

			} else {
				JSONObject object = new JSONObject();

				if (status == DISCONNECTED) {
					LogUtil.i(LOGTAG, "service is not connected.");
					try {
						object.put("msgId", msgId);
						object.put("code", 530);
					} catch (JSONException e) {
						LogUtil.e(LOGTAG,
								"send register request put json error");
					}
				} else {
					try {
						object.put("msgId", msgId);
						object.put("code", 440);
					} catch (JSONException e) {
						LogUtil.e(LOGTAG,
								"send register request put json error");
					}
					LogUtil.i(LOGTAG, domain + " has registered before.");
				}

				broadcastReceivedMessage(MessageType.registerack, domain,
						domain + "/" + MessageType.registerack,
						object.toString());

			}

		}

		// Reads serviceMap directly, unlike getStatus, so it neither creates an entry nor promotes
		// a DISCONNECTED domain.
		@Override
		public boolean isRegistered(final String domain) {
			LogUtil.d(LOGTAG, "isRegistered()...");
			boolean registered = false;

			Integer status = serviceMap.get(domain);

			if (status == REGISTERED) {
				registered = true;
				LogUtil.i(LOGTAG, domain + " is registered before.");
			} else {
				registered = false;
				LogUtil.i(LOGTAG, domain + " is not registered before.");
			}

			return registered;
		}

		// Records the user and signature in reconnectMap, then sends reg_bind for an already
		// registered domain or a full bind that also carries the device and SDK fields.
		@Override
		public void bindAccount(String msgId, String user, String domain,
				String appKey, String imeiPackageMd5, String signature,
				String timestamp, String requestId, boolean bFlag,
				Map deviceInfo) {
			LogUtil.d(LOGTAG, "bindAccount()...");
			Integer status = NetEasePushMessageService_V1.this
					.getStatus(domain);

			if (status == DISCONNECTED) {
				LogUtil.i(LOGTAG, "service is not connected.");
				JSONObject object = new JSONObject();

				try {
					object.put("msgId", msgId);
					object.put("code", 530);
				} catch (JSONException e) {
					LogUtil.e(LOGTAG,
							"send bind account request put json error");
				}

				broadcastReceivedMessage(MessageType.bindack, domain, domain
						+ "/" + MessageType.bindack, object.toString());
			} else {

				// Sends the user's last specify timestamp from reconnectMap, or "0" for a user
				// never seen, so the server can resume after it.
				String lastTime = "0";

				if (reconnectMap != null && reconnectMap.containsKey(domain)) {
					Map<String, String> users = reconnectMap.get(domain)
							.getUsers();
					if (users != null && users.containsKey(user)) {
						lastTime = users.get(user);
					}
				}

				// Adding the domain here lets its specify messages pass the check in
				// publishArrived before any reconnect2_ack arrives.
				if (availableDomains == null) {
					availableDomains = new ArrayList<String>();
				}

				availableDomains.add(domain);

				setReconnectData(domain, MessageType.bind, user, signature);
				// Calls the binder's own isRegistered, which is true only for status REGISTERED.
				if (isRegistered(domain)) {
					LogUtil.i(LOGTAG, domain
							+ " is registered and is binding account: " + user);
					String data = Utils.transformJSONData(MessageType.reg_bind,
							deviceInfo, null, (bFlag ? "yes" : "no"), user,
							NetEasePushMessageService_V1.this.uuid, lastTime,
							msgId, signature, appKey, timestamp, requestId);
					send(MessageType.reg_bind, domain, data);
					LogUtil.i(LOGTAG, "send a reg_bind message and domain is "
							+ domain + " account is " + user);

				} else {
					LogUtil.i(LOGTAG, domain
							+ " is unregister and is binding account: " + user);
					String data = Utils.transformJSONData(MessageType.bind,
							deviceInfo, null,
							NetEasePushMessageService_V1.this.uuid,
							Build.MODEL, Build.VERSION.RELEASE,
							NetEasePushMessageService_V1.this.sdkVersion,
							imeiPackageMd5, appKey, msgId, user, lastTime,
							signature, timestamp, requestId);
					send(MessageType.bind, domain, data);
					LogUtil.i(LOGTAG, "send a bind message and domain is "
							+ domain + " account is " + user);
				}
			}

		}

		// Only sends the request; the local bind data is dropped once a cancel_bindack with code
		// 200 arrives in publishArrived.
		@Override
		public void cancelBind(String msgId, String domain, final String user) {
			LogUtil.d(LOGTAG, "cancelBind()...");
			Integer status = NetEasePushMessageService_V1.this
					.getStatus(domain);
			if (status == DISCONNECTED) {
				LogUtil.i(LOGTAG, "service is not connected.");
				JSONObject object = new JSONObject();

				try {
					object.put("msgId", msgId);
					object.put("code", 530);
				} catch (JSONException e) {
					LogUtil.e(LOGTAG,
							"send cancel bind request put json error");
				}

				broadcastReceivedMessage(MessageType.cancel_bindack, domain,
						domain + "/" + MessageType.cancel_bindack,
						object.toString());
			} else {

				String data = Utils.transformJSONData(
						MessageType.cancel_bind, null, null, user, msgId,
						NetEasePushMessageService_V1.this.uuid);
				send(MessageType.cancel_bind, domain, data.toString());
				LogUtil.i(LOGTAG,
						"send a cancel_bind message and domain is " + domain
								+ " account is " + user);

			}

		}

		@Override
		public boolean isConnected() {
			LogUtil.d(LOGTAG, "isConnected()...");
			return (client != null && client.isConnected()) ? true : false;
		}

		// Sends an ordinary message carrying the device info map; the server's reply is broadcast
		// through ordinaryack.
		@Override
		public void sendMessage(String msgId, final String domain,
				Map deviceInfo) {
			LogUtil.d(LOGTAG, "sendMessage()...");
			Integer status = NetEasePushMessageService_V1.this
					.getStatus(domain);

			if (status == DISCONNECTED) {
				LogUtil.i(LOGTAG, "service is not connected.");
				JSONObject object = new JSONObject();

				try {
					object.put("msgId", msgId);
					object.put("code", 530);
				} catch (JSONException e) {
					LogUtil.e(LOGTAG, "send ordinary request put json error");
				}

				broadcastReceivedMessage(MessageType.ordinaryack, domain,
						domain + "/" + MessageType.ordinaryack,
						object.toString());
			} else {

				String data = Utils.transformJSONData(MessageType.ordinary,
						deviceInfo, null, msgId, domain,
						NetEasePushMessageService_V1.this.uuid);
				send(MessageType.ordinary, domain, data.toString());
				LogUtil.i(LOGTAG, "send an ordinary message and domain is "
						+ domain);
			}
		}

		// Sends infoMap as a reportInfo message; the reply comes back as reportInfoack and is
		// rebroadcast on the domain's sys action.
		@Override
		public void reportInfo(String msgId, String domain, Map infoMap) {

			LogUtil.d(LOGTAG, "reportInfo()...");
			Integer status = NetEasePushMessageService_V1.this
					.getStatus(domain);

			if (status == DISCONNECTED) {
				LogUtil.i(LOGTAG, "service is not connected.");
				JSONObject object = new JSONObject();

				try {
					object.put("msgId", msgId);
					object.put("code", 530);
				} catch (JSONException e) {
					LogUtil.e(LOGTAG, "send report info request put json error");
				}

				broadcastReceivedMessage(MessageType.reportInfoack, domain,
						domain + "/" + MessageType.reportInfoack,
						object.toString());
			} else {

				String data = Utils.transformJSONData(MessageType.reportInfo,
						infoMap, null, msgId, domain,
						NetEasePushMessageService_V1.this.uuid);
				send(MessageType.reportInfo, domain, data.toString());
				LogUtil.i(LOGTAG,
						"send an report information message and domain is "
								+ domain);
			}

		}

	};

	/**
	 * android_version is set in onCreate, which runs before this. On major version 4 or later
	 * every intent is handled; below that only intents with one of the listed extras, since
	 * onCreate there already calls prepareStart itself.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.d(LOGTAG, "onStartCommand()...");
		if (android_version >= 4
				|| (intent != null && (intent.hasExtra("pomelo_uninstall")
						|| intent.hasExtra("pomelo_ack_message")
						|| intent.hasExtra("pomelo_reconnect_message")
						|| intent.hasExtra("com.netease.pomelo.cancle_bind_G7")
						|| intent.hasExtra("com.netease.pomelo.heartbeat_G7")
						|| intent
								.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") || intent
							.hasExtra("com.netease.pomelo.reconnect_G7"))))
			try {
				prepareStart(intent, startId);
			} catch (Exception ec) {
			}
		// START_STICKY asks the system to restart the service after it is killed, later calling
		// this with a null intent that prepareStart replaces with getIntent().
		return START_STICKY;
	}

	/**
	 * Legacy start callback with the same filter as onStartCommand, but without the catch around
	 * prepareStart.
	 */
	@Override
	public void onStart(final Intent intent, int startId) {
		LogUtil.d(LOGTAG, "onStart()...");
		if (android_version >= 4
				|| (intent != null && (intent.hasExtra("pomelo_uninstall")
						|| intent.hasExtra("pomelo_ack_message")
						|| intent.hasExtra("pomelo_reconnect_message")
						|| intent.hasExtra("com.netease.pomelo.cancle_bind_G7")
						|| intent.hasExtra("com.netease.pomelo.heartbeat_G7")
						|| intent
								.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") || intent
							.hasExtra("com.netease.pomelo.reconnect_G7"))))
			prepareStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(LOGTAG, "onBind()...");
		return mBinder;
	}

	/**
	 * Returning false means onRebind is not called when apps bind again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d(LOGTAG, "onUnBind()...");
		return false;
	}

	/**
	 * Unregisters receivers and drops the client, then cancels alarms and resets connection state;
	 * start() and send() call it when the client is null.
	 */
	@Override
	public void onDestroy() {
		LogUtil.d(LOGTAG, "onDestroy()...");
		disconnectFromBroker();
		doConnectionLostWork();
	}

	/**
	 * Reads host, port, SDK version and key from preferences, then builds the MQTT client either
	 * directly or on HostResolveTask for the default host.
	 */
	@Override
	public void onCreate() {

		sharedPrefs = getSharedPreferences("NetEasePushService",
				MODE_PRIVATE);
		host = sharedPrefs.getString("NETEASE_POMELO_HOST",
				"relay.host.example");
		port = sharedPrefs.getInt("NETEASE_POMELO_PORT", 6002);
		sdkVersion = sharedPrefs.getString("NETEASE_SDK_VERSION", "0.1.0");
		sdkKey = sharedPrefs.getString("NETEASE_SDK_KEY", "error");

		loadLocalIPs();
		generateClientId();
		uuid = Utils.generateUUID(this);

		if (host.equals("relay.host.example")) {
			HostResolveTask task = new HostResolveTask();
			hostTask = new FutureTask(task);
			new Thread(hostTask).start();
		} else {
			init(host, port);
		}

		// Takes the major number of the release string, e.g. "4.4.2" gives 4; a string that does
		// not parse is treated as 5.
		try {
			android_version = Integer.parseInt(Build.VERSION.RELEASE
					.split("\\.")[0]);
		} catch (Exception e) {
			android_version = 5;
		}

		// Below major version 4 the service starts itself here, since onStartCommand skips intents
		// without the listed extras.
		if (android_version < 4 && !isPrepared) {
			prepareStart(null, 1);
		}
	}

	/**
	 * Handles one start intent: the first matching extra picks the action, and when none of them
	 * is present the service connects if it was stopped or not yet started.
	 */
	private void prepareStart(final Intent intent, int startId) {
		LogUtil.d(LOGTAG, "prepareStart()...");

		isPrepared = true;

		final Intent startIntent;

		// A null intent, as after a sticky restart, is replaced by a bare intent with the service
		// action and no extras, so it can only reach the connect branches.
		if (intent == null) {
			startIntent = getIntent();
		} else {
			startIntent = intent;
		}

		if (startReceiver == null) {
			LogUtil.i(LOGTAG, "register start service listener.");
			startReceiver = new ServiceStartReceiver();
			registerReceiver(startReceiver, new IntentFilter(
					"com.netease.pomelo.startservice_G7"));
		}

		if (startIntent.hasExtra("logLevel")) {
			int level = startIntent
					.getIntExtra("logLevel", 3);
			LogUtil.setLevel(level);
		}

		// pomelo_has_service shuts this instance down unless it has already started a connection.
		if (startIntent.hasExtra("pomelo_has_service") && !isStarted) {
			LogUtil.d(LOGTAG,
					"device has another larger version service, no need this service");
			onDestroy();
			stopSelf();
		} else {

			// Uninstall is handled before the if-chain below: it drops the app's replay data and
			// queues the name in uninstall.dat for sendUninstallMessage on the next connect.
			if (startIntent.hasExtra("pomelo_uninstall")) {
				LogUtil.d(LOGTAG, "receive uninstall message");
				String appName = startIntent.getStringExtra("pomelo_uninstall");
				setReconnectData(appName, MessageType.uninstall, null, null);
				FileUtil.writeValue("uninstall.dat", appName);
			}

			// Ack extras carry specify messages that an app has handled; ackMessage stores them,
			// acks them and updates the user's timestamp.
			if (startIntent.hasExtra("pomelo_ack_domain")
					&& startIntent.hasExtra("pomelo_ack_message")) {
				LogUtil.d(LOGTAG, "receive ack message extra");
				ackMessage(startIntent.getStringExtra("pomelo_ack_domain"),
						startIntent.getStringExtra("pomelo_ack_message"));
			} else if (startIntent.hasExtra("pomelo_reconnect_message")
					&& startIntent.hasExtra("pomelo_reconnect_domain")) {
				// An app supplies its replay data after the reconnect broadcast from tryToConnect;
				// it is merged into reconnectMap and also sent to the server as reconnect2.
				LogUtil.d(LOGTAG, "receive reconnect message");

				transformDataToReconnectMap(
						startIntent.getStringExtra("pomelo_reconnect_domain"),
						startIntent.getStringExtra("pomelo_reconnect_message"));

				send(MessageType.reconnect2, null,
						startIntent.getStringExtra("pomelo_reconnect_message"));

			} else if (startIntent.hasExtra("com.netease.pomelo.cancle_bind_G7")) {
				LogUtil.d(LOGTAG, "receive cancel bind message");
				String data = startIntent
						.getStringExtra("com.netease.pomelo.cancle_bind_G7");
				// Data has the form "domain:user"; the bind entry is rewritten with an empty
				// signature for that user.
				if (data.contains(":") && data.split(":").length >= 2) {
					setReconnectData(data.split(":")[0], MessageType.bind,
							data.split(":")[1], "");
				}
			} else if (startIntent.hasExtra("com.netease.pomelo.heartbeat_G7")) {
				// Sent from a heartbeat alarm; the ping runs on a new thread so network work stays
				// off the main thread.
				LogUtil.d(LOGTAG, "Heartbeat receiver is running...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						sendHeartBeat();
					}
				}).start();

			} else if (startIntent
					.hasExtra("com.netease.pomelo.heartbeat.timeout_G7")) {
				// The 20 s timeout alarm fired before any pong cancelled it, so the connection is
				// treated as lost and a backoff reconnect is scheduled.
				LogUtil.d(LOGTAG, "Heartbeat timeout task is running...");

				new Thread(new Runnable() {

					@Override
					public void run() {
						doConnectionLostWork();
					}
				}).start();

				if (!isReconnecting) {
					LogUtil.d(LOGTAG, "heart beat is timeout and try to reconnect");
					isReconnecting = true;
					tryToReconnect();
				}
			} else if (startIntent.hasExtra("com.netease.pomelo.reconnect_G7")) {
				LogUtil.d(LOGTAG, "Reconnect time receiver is running...");
				// retry counts reconnect alarms and sets the next backoff in tryToReconnect; a
				// successful tryToConnect resets it to 0.
				retry++;

				if (!this.isConnected()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtil.i(LOGTAG, "try to connect.");
							tryToConnect();
						}
					}).start();
				}
			} else if (isStopped) {
				// A service stopped by ServiceStartReceiver is rebuilt through onCreate so a new
				// client exists before connecting.
				onCreate();
				connect(startIntent, startId);
			} else if (!isStarted && Utils.getServiceVersion(this) <= 1) {
				// The first plain start connects only when Utils.getServiceVersion reports 1 or
				// less; isStarted keeps later starts from connecting again.
				connect(startIntent, startId);
				isStarted = true;
			}
		}

	}

	/**
	 * Returns the domain's status and keeps serviceMap in step with the connection: an unknown
	 * domain is stored as CONNECTED or DISCONNECTED, and a stored DISCONNECTED becomes CONNECTED
	 * once the client is connected.
	 */
	private Integer getStatus(final String domain) {
		LogUtil.d(LOGTAG, "getStatus()...");
		Integer status = 0;

		if (serviceMap.containsKey(domain)) {
			status = serviceMap.get(domain);
			if (status == DISCONNECTED && isConnected()) {
				status = CONNECTED;
				serviceMap.put(domain, status);
			}
		} else {

			if (isConnected()) {
				status = CONNECTED;
			}

			serviceMap.put(domain, status);
		}
		return status;
	}

	/**
	 * Builds the bare service intent used when no start intent was given; setAlarm and cancelAlarm
	 * use the same action.
	 */
	public static Intent getIntent() {

		LogUtil.d(LOGTAG, "getIntent()...");
		Intent intent = new Intent(
				"netease.pomelo.push.dl.new.messageservice_V1");
		return intent;
	}

	/**
	 * Called by the MQTT client when the link drops; without a network it only reports 500 and
	 * waits for NetworkChangeReceiver, otherwise it cleans up, reports 510 and schedules a
	 * reconnect.
	 */
	@Override
	public void connectionLost() {

		LogUtil.d(LOGTAG, "connectionLost()...");

		if (!isNetworkOpened()) {
			LogUtil.i(LOGTAG, "network is not available now, service will wait.");
			broadcastSystemInfo(MessageType.service_disconnect, 500);

		} else if (!isConnected()) {

			doConnectionLostWork();
			broadcastSystemInfo(MessageType.service_disconnect, 510);

			if (!isReconnecting) {
				LogUtil.d(LOGTAG, "connection is lost and try to reconnect");
				isReconnecting = true;
				tryToReconnect();
			}
		}

	}

	/**
	 * Topics without '/' are service-wide replies; "domain/action" topics are routed by action,
	 * and a topic with a different number of parts is only logged.
	 */
	@Override
	public void publishArrived(String topic, byte[] payload, int qos,
			boolean retained) {

		LogUtil.d(LOGTAG, "publishArrived()...");
		String body = new String(payload);
		LogUtil.d(LOGTAG, "topic : " + topic + " message: " + body);

		if (!topic.contains("/")) {
			MessageType type = MessageType.valueOf(topic);

			switch (type) {
			case uninstallack:
				LogUtil.d(LOGTAG, "it is a uninstallack message.");
				FileUtil.deleteFile("uninstall.dat");
				break;
			// reconnect2_ack lists verified domains and, with code 400, users whose replay failed;
			// each failed user is unbound locally and apps are told through cancel_bindack
			// broadcasts.
			case reconnect2_ack:
				addDomains(body);
				if (hasCode(body, 400)) {
					Map<String, List<String>> map = getFailedUsers(body);

					String loseUsers = "";

					for (String tmpDomain : map.keySet()) {
						if (map.containsKey(tmpDomain)) {
							// For this one domain, failed users that were replayed with a
							// signature are gathered into a ';'-joined failedUsers broadcast, and
							// reconnectUsers is emptied afterwards.
							if (tmpDomain.equals("note.youdao.com")) {
								List<String> tmpUsers = map.get(tmpDomain);
								for (int i = 0; i < tmpUsers.size(); i++) {
									if (reconnectUsers
											.contains(tmpUsers.get(i))) {
										loseUsers += tmpUsers.get(i);
										if (i != tmpUsers.size() - 1) {
											loseUsers += ";";
										}
									}
								}
								reconnectUsers.clear();
							}

							for (String tmpUser : map.get(tmpDomain)) {
								setReconnectData(tmpDomain,
										MessageType.cancel_bindack, tmpUser,
										null);

								broadcastServiceMessage(
										tmpDomain,
										MessageType.cancel_bindack.toString(),
										tmpDomain + ":" + tmpUser, "_S7");
							}
						}
					}

					if (!loseUsers.equals("")) {
						broadcastServiceMessage("note.youdao.com",
								"failedUsers", loseUsers, "_G7");
					}
				}
				break;
			// A pong cancels the pending heartbeat timeout alarm, so the connection is kept.
			case pong:
				LogUtil.d(LOGTAG, "it is a heartbeat ack message");
				cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
				break;
			}

		} else {
			String[] tmps = topic.split("/");

			if (tmps.length != 2) {
				LogUtil.i(LOGTAG, "message arrived is missing information.");
			} else {

				final String domain = tmps[0];
				final String action = tmps[1];

				LogUtil.d(LOGTAG, "domain: " + domain + " type: " + action);

				final MessageType type = MessageType.valueOf(action);
				LogUtil.d(LOGTAG, "it is a " + type + " message.");

				// registerack and cancel_bindack fall through into the bindack case, so after
				// updating state they are also rebroadcast to the app.
				switch (type) {
				case cancel_bindack:
				case registerack:
					// Only code 200 counts as success; any other code, or a body that fails to
					// parse, marks a registerack as REGISTER_FAILED.
					if (hasCode(body, 200)) {
						if (type == MessageType.registerack) {
							serviceMap.put(domain, REGISTERED);
						} else if (type == MessageType.cancel_bindack) {
							String user = extractUser(body);

							setReconnectData(domain,
									MessageType.cancel_bindack, user, null);
							broadcastServiceMessage(domain,
									MessageType.cancel_bindack.toString(),
									domain + ":" + user, "_S7");
						}
					} else {
						if (type == MessageType.registerack) {
							serviceMap.put(domain, REGISTER_FAILED);
						}
					}
				case reportInfoack:
				case bindack:
					broadcastReceivedMessage(type, domain, topic, body);
					break;
				case specify:
				case attachment:
				case broadcast:
					JSONArray array;
					// Broadcast and attachment messages are cached for duplicate checks at once,
					// while specify messages are cached only when ackMessage processes the app's
					// ack.
					if (type != MessageType.specify) {
						array = addReceivedMessageToStore(topic, body, false);
					} else {

						// Specify messages for a domain not yet verified are dropped unless
						// canReceiveMessage is set.
						if (!canReceiveMessage && (availableDomains == null || !availableDomains.contains(domain))) {
							LogUtil.d(LOGTAG, "domain is not verified, cannot receive message.");
							refuseTimes++;
							if (refuseTimes == 3) {
								canReceiveMessage = true;
							}
							return;
						}

						array = addReceivedMessageToStore(topic, body, true);
					}

					// An empty array means every message was a duplicate or the body failed to
					// parse, so nothing is broadcast.
					if (array.length() != 0) {
						broadcastReceivedMessage(type, domain, topic,
								array.toString());
					}

					break;
				default:
					LogUtil.i(LOGTAG, "the message is error format.");
					break;
				}

			}

		}
	}

	/**
	 * Compares the body's "code" field with the expected value; a missing field or bad JSON leaves
	 * 0, so only a code of 0 could match then.
	 */
	private boolean hasCode(String body, int code) {
		LogUtil.d(LOGTAG, "hasCode()...");
		boolean success = false;
		int res = 0;

		try {
			JSONObject object = new JSONObject(body);
			res = object.getInt("code");
		} catch (JSONException e) {
			LogUtil.d(LOGTAG, "get message code failed --> JSON exception", e);
		}

		if (res == code) {
			success = true;
		}

		return success;
	}

	/**
	 * Adds the domains from the "domains" field to availableDomains; a string without ';' is added
	 * whole.
	 */
	private void addDomains(String body) {
		LogUtil.d(LOGTAG, "addDomains()...");
		if (availableDomains == null) {
			availableDomains = new ArrayList<String>();
		}
		String res = null;
		try {
			JSONObject object = new JSONObject(body);
			res = object.getString("domains");

			if (res != null && !res.equals("")) {
				if (!res.contains(";")) {
					availableDomains.add(res);
				} else {
					for (String tmp : res.split(",")) {
						availableDomains.add(tmp);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.e(LOGTAG, "get message domains failed --> JSON exception",
					e);
		}
	}

	/**
	 * Parses "users" of the form "domain:user;..." into a map of domain to users, e.g.
	 * "a:u1;a:u2;b:u3" gives {a=[u1,u2], b=[u3]}.
	 */
	private Map<String, List<String>> getFailedUsers(String body) {
		LogUtil.d(LOGTAG, "getFailedUsers()...");

		Map<String, List<String>> map = new HashMap<String, List<String>>();

		String res = null;

		try {
			JSONObject object = new JSONObject(body);
			res = object.getString("users");
			if (res != null && !res.equals("")) {
				for (String tmp : res.split(";")) {
					String tmpDomain = tmp.split(":")[0];
					String tmpUser = tmp.split(":")[1];
					List<String> users;
					if (!map.containsKey(tmpDomain)) {
						users = new ArrayList<String>();
					} else {
						users = map.get(tmpDomain);
					}
					users.add(tmpUser);
					map.put(tmpDomain, users);
				}
			}
		} catch (JSONException e) {
			LogUtil.e(LOGTAG, "get message domains failed --> JSON exception",
					e);
		}

		return map;
	}

	private String extractUser(String body) {
		LogUtil.d(LOGTAG, "extractUser()...");
		String user = null;
		try {
			JSONObject object = new JSONObject(body);
			user = object.getString("user");
		} catch (JSONException e) {
			LogUtil.d(LOGTAG, "get message user failed --> JSON exception", e);
		}

		return user;
	}

	/**
	 * Replaces the client with a new one for host and port and registers this service as its
	 * listener; on failure client becomes null, which later makes start() stop the service.
	 */
	private void init(String host, int port) {

		String str = "tcp://" + host + "@" + port;

		try {
			client = MqttClientFactory.createClient(str, null);
			client.registerListener(this);
		} catch (MqttClientException e) {
			client = null;
			LogUtil.e(LOGTAG, "create client failed --> mqtt exception", e);
		}

	}

	/**
	 * Runs on a thread named ServiceConnection that blocks on hostTask until host resolution is
	 * done, so start() never sees a client still being built.
	 */
	private void connect(final Intent intent, final int startId) {
		LogUtil.d(LOGTAG, "connect()...");
		LogUtil.d(LOGTAG, "client is connect to host: " + host + ", port: "
				+ port);

		new Thread(new Runnable() {
			public void run() {
				LogUtil.i(LOGTAG, "start to connect the server.");
				// A failed or interrupted get() is only logged; the loop exits once the task
				// counts as done, which includes failure.
				while (hostTask != null && !hostTask.isDone()) {
					try {
						hostTask.get();
					} catch (InterruptedException e) {
						LogUtil
								.e(LOGTAG,
										"Http get request thread failed --> iterrupted exception",
										e);
					} catch (ExecutionException e) {
						LogUtil
								.e(LOGTAG,
										"Http get request thread failed --> excution exception",
										e);
					}
				}
				NetEasePushMessageService_V1.this.start(intent, startId);
			}
		}, "ServiceConnection").start();

	}

	/**
	 * Synchronized with send() so a connect and a publish do not overlap on the client.
	 */
	synchronized void start(final Intent intent, final int startId) {
		LogUtil.d(LOGTAG, "start()...");

		if (client == null) {
			LogUtil.i(LOGTAG, "client is null, stop service.");
			onDestroy();
			stopSelf();
		} else {

			// Announces this instance so others with a ServiceStartReceiver can check for a larger
			// version and stop.
			broadcastServiceAction("com.netease.pomelo.startservice_G7");

			if (isNetworkOpened()) {
				tryToConnect();
			}

			// The network receiver is registered once per start and removed in
			// disconnectFromBroker.
			if (netReceiver == null) {
				LogUtil.i(LOGTAG, "register network listener.");
				netReceiver = new NetworkChangeReceiver();

				registerReceiver(netReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	private void broadcastServiceAction(String action) {

		LogUtil.d(LOGTAG, "broadcastServiceAction()...");
		Intent intent = new Intent();
		intent.setAction(action);

		sendBroadcast(intent);
	}

	/**
	 * Publishes with QoS 1 on the command name alone when domain is null, otherwise on the topic
	 * from Utils.transformTopic. Failures are reported as service_send_failed with codes 530 to
	 * 560 by exception type and never thrown to the caller.
	 */
	synchronized void send(MessageType cmd, String domain, String data) {

		LogUtil.d(LOGTAG, "send()...");

		String sendTopic;

		if (domain == null) {
			sendTopic = cmd.toString();
		} else {
			sendTopic = Utils.transformTopic(cmd, domain);
		}

		LogUtil.d(LOGTAG, "send topic: " + sendTopic + " domain: " + domain
				+ " message : " + data);

		try {
			if (client != null) {
				acquireWakeLock();
				client.publish(sendTopic, data.getBytes(), 1, false);
			} else {
				onDestroy();
			}

		} catch (ConnectionBrokenException e) {
			LogUtil.e(LOGTAG, "send message failed --> connection is broken ",
					e);
			broadcastSystemInfo(MessageType.service_send_failed, 530);
			return;
		} catch (MessagePersistenceException e) {
			LogUtil.e(LOGTAG, "send message failed --> persistence exception ",
					e);
			broadcastSystemInfo(MessageType.service_send_failed, 540);
			return;
		} catch (IllegalArgumentException e) {
			LogUtil.e(LOGTAG,
					"send message failed --> illegalArgument exception ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 550);
			return;
		} catch (MqttClientException e) {
			LogUtil.e(LOGTAG, "send message failed --> mqtt exception ", e);
			broadcastSystemInfo(MessageType.service_send_failed, 560);
			return;
		} finally {
			// The wake lock is released on every path, including the returns in the catch blocks.
			releaseWakeLock();
		}
	}

	/**
	 * Ack replies go to the domain's sys action; message batches also update the newest broadcast
	 * or attachment timestamp from the last array element before being sent to the app.
	 */
	private void broadcastReceivedMessage(MessageType type, String domain,
			String topic, String body) {

		LogUtil.d(LOGTAG, "broadcastReceivedMessage()...");
		switch (type) {
		case cancel_bindack:
		case registerack:
		case bindack:
		case reportInfoack:
			broadcastServiceMessage(domain + "/sys", topic, body, "_G7");
			break;
		case specify:
		case attachment:
		case broadcast:
			JSONArray array = null;
			try {
				array = new JSONArray(body);
				JSONObject object = array.getJSONObject(array.length() - 1);
				if (type == MessageType.broadcast) {
					lastReceivedBroadcastTime = object.getLong("timestamp");
					setReconnectData(domain, MessageType.broadcast, null,
							String.valueOf(lastReceivedBroadcastTime));
					broadcastServiceMessage(domain,
							MessageType.broadcast.toString(),
							String.valueOf(lastReceivedBroadcastTime), "_S7");
				} else if (type == MessageType.attachment) {
					lastReceivedAttachmentTime = object.getLong("timestamp");
					setReconnectData(domain, MessageType.attachment, null,
							String.valueOf(lastReceivedAttachmentTime));
					broadcastServiceMessage(domain,
							MessageType.attachment.toString(),
							String.valueOf(lastReceivedAttachmentTime), "_S7");
				}
			} catch (JSONException e) {
				LogUtil.e(LOGTAG, "new JSONObject failed --> JSON exception ",
						e);
			}

			// If the body failed to parse, array is null and broadcastMessage sends nothing.
			broadcastMessage(domain, topic, array);
			break;
		default:
			LogUtil.e(LOGTAG,
					"broadcast message is error format --> Message is error.");
			break;
		}
	}

	/**
	 * Splits large batches into broadcasts of at most 50 messages, e.g. 120 messages go out as 50,
	 * 50 and 20.
	 */
	private void broadcastMessage(String domain, String topic, JSONArray array) {
		if (array != null) {
			if (array.length() <= 50) {
				broadcastServiceMessage(domain, topic, array.toString(), "_G7");
			} else {
				int total = array.length();
				int times = 0;

				while (times < total) {
					JSONArray tmpArray = new JSONArray();
					for (int i = 0; i < 50 && times + i < total; i++) {
						try {
							tmpArray.put(array.get(times + i));
						} catch (JSONException e) {
							LogUtil.e(LOGTAG,
									"get message failed --> JSON exception.", e);
						}
					}
					times += 50;

					broadcastServiceMessage(domain, topic, tmpArray.toString(),
							"_G7");
				}
			}
		}
	}

	protected boolean isConnected() {
		LogUtil.d(LOGTAG, "isConnected()...");
		return (client != null) && client.isConnected();
	}

	/**
	 * Needs an active network that is both available and connected; any exception while asking
	 * counts as no network.
	 */
	private boolean isNetworkOpened() {
		LogUtil.d(LOGTAG, "isNetworkOpened()...");

		boolean opened = false;

		try {
			final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				opened = true;
				LogUtil.d(LOGTAG, "network is available.");
			} else {
				opened = false;
				LogUtil.d(LOGTAG, "network is unavailable.");
			}
		} catch (Throwable localThrowable) {

		}

		return (opened);
	}

	/**
	 * Connects with the verify payload, schedules the first heartbeat, then replays state: with
	 * reconnectMap present it sends reconnect2, otherwise it asks apps for their data by
	 * broadcast. Returns false when the client is null or the connect fails.
	 */
	private boolean tryToConnect() {
		LogUtil.d(LOGTAG, "tryToConnect()...");
		try {
			String data = Utils.transformJSONData(MessageType.verify, null,
					null, sdkKey, String.valueOf(6002));

			if (client == null) {
				onDestroy();
				stopSelf();
				return false;
			}

			acquireWakeLock();
			// Cleared before each connect so only domains confirmed again by reconnect2_ack or
			// bindAccount pass specify messages.
			canReceiveMessage = false;
			availableDomains = null;
			client.connect(clientId, false, (short) 32767, MessageType.verify.toString(),
					1, data, false);
			setAlarm("com.netease.pomelo.heartbeat_G7", 0, heart_beat_interval);
			isReconnecting = false;
			retry = 0;

			// Without stored reconnect data, apps are asked through a broadcast to send theirs
			// back as pomelo_reconnect_message extras, which prepareStart forwards.
			if (reconnectMap == null) {
				broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect",
						MessageType.reconnect.toString(), "", "_S7");
			} else {
				canReceiveMessage = true;
				String sendData = getReconnectData();
				send(MessageType.reconnect2, null, sendData);
			}

			// Pending uninstall reports from uninstall.dat are sent once connected; the file is
			// deleted only when uninstallack arrives.
			if (FileUtil.dataFileExists("uninstall.dat")) {
				uninstallSet = FileUtil.getValues("uninstall.dat");
				sendUninstallMessage();
			}
			broadcastSystemInfo(MessageType.service_connect, 200);

		} catch (MqttClientException e) {
			// A failed connect reports 520, cleans up and schedules the next attempt with backoff.
			LogUtil.e(LOGTAG, "connect to the server failed --> mqtt exception ",
					e);
			broadcastSystemInfo(MessageType.service_connect_failed, 520);
			doConnectionLostWork();
			tryToReconnect();
			return false;
		} finally {
			releaseWakeLock();
		}
		return true;

	}

	/**
	 * Schedules the next connect attempt by alarm. The first waits Utils.randomWaitTime(30000);
	 * retries 1 to 5 use 60000 times retry, e.g. retry 3 gives randomWaitTime(180000); from retry
	 * 6 the wait is a fixed 300000 ms.
	 */
	private void tryToReconnect() {
		LogUtil.d(LOGTAG, "tryToReconnect()...");
		if (retry == 0) {
			waitTime = Utils.randomWaitTime(30 * 1000);
			LogUtil.d(LOGTAG, "first time to reconnect and sleep " + waitTime + "ms");
		} else {
			LogUtil.d(LOGTAG, "now it has retried " + retry + " times to connect to the server");

			if (retry <= 5) {
				waitTime = Utils.randomWaitTime(60 * 1000 * retry);
			}

			if (retry > 5) {
				waitTime = 5 * 60 * 1000;
			}

			LogUtil.d(LOGTAG, "now wait " + waitTime + "ms");
		}

		setAlarm("com.netease.pomelo.reconnect_G7", 2, waitTime);

	}

	/**
	 * Builds the id once from the current time in ms followed by the device's android_id, cut to
	 * 22 characters; e.g. 13 time digits plus a 16-character id give 29 characters, reduced to 22.
	 */
	private void generateClientId() {
		LogUtil.d(LOGTAG, "generateClientId()...");

		if (clientId == null) {
			clientId = new Date().getTime() + "";
			clientId = clientId
					+ Settings.System.getString(getContentResolver(),
							"android_id");
			if (clientId.length() > 22) {
				clientId = clientId.substring(0, 22);
			}
			LogUtil.i(LOGTAG, "client id is: " + clientId);
		}
	}

	/**
	 * Returns the messages in body not already in messageQueue, adding them to the queue unless
	 * isSpecify; duplicates follow Message equality and a body that fails to parse gives an empty
	 * array.
	 */
	private JSONArray addReceivedMessageToStore(String topic, String body,
			boolean isSpecify) {

		LogUtil.d(LOGTAG, "addReceivedMessageToStore()...");
		JSONArray array = new JSONArray();

		try {
			JSONArray completeArray = new JSONArray(body);

			for (int i = 0; i < completeArray.length(); i++) {
				JSONObject object = completeArray.getJSONObject(i);
				Message msg = new Message(topic, object);
				boolean isExisted = messageQueue.contains(msg);

				if (isExisted) {
					LogUtil.d(LOGTAG, "message is duplicated and will be threw away.");
				}

				// Polling before the add keeps the queue at no more than 101 entries, dropping the
				// oldest.
				if (messageQueue.size() > 100) {
					messageQueue.poll();
				}

				if (!isExisted) {
					if (!isSpecify) {
						LogUtil.d(LOGTAG,
								"it is not a specify message, so add into cache queue.");
						messageQueue.add(msg);
					}
					array.put(msg.getMsg());
					LogUtil.i(LOGTAG,
							"add message to cache queue and prepare to broadcast. Right now the queue size is "
									+ messageQueue.size());
				}
			}
		} catch (JSONException e) {
			LogUtil.e(LOGTAG, "new JSONArray failed --> JSON exception", e);
		}

		return array;
	}

	/**
	 * Unregisters both receivers and disconnects, then nulls the client and clears isStarted and
	 * isPrepared in the finally block, so a later start must build a new client.
	 */
	private void disconnectFromBroker() {
		LogUtil.d(LOGTAG, "disconnectFromBroker()...");
		try {
			if (netReceiver != null) {
				LogUtil.i(LOGTAG, "unregister NetworkConnectionIntentReceiver.");
				unregisterReceiver(netReceiver);
				netReceiver = null;
			}

			if (startReceiver != null) {
				LogUtil.i(LOGTAG, "unregister ServiceStartReceiver.");
				unregisterReceiver(startReceiver);
				startReceiver = null;
			}

		} catch (Exception e) {

			LogUtil.e(LOGTAG, "unregister failed", e);
		}

		try {
			if (client != null) {
				LogUtil.i(LOGTAG, "disconnect from server.");
				client.disconnect();
			}

		} catch (MessagePersistenceException e) {

			LogUtil.e(LOGTAG, "disconnect failed --> persistence exception", e);
		} finally {
			client = null;
			isStarted = false;
			isPrepared = false;
		}

	}

	/**
	 * Sends every pending uninstall in one message and forgets those domains' registration status.
	 */
	private void sendUninstallMessage() {

		LogUtil.d(LOGTAG, "sendUninstallMessage()...");
		if (uninstallSet != null && uninstallSet.size() > 0) {
			String data = Utils.transformJSONData(
					MessageType.uninstall, null, uninstallSet, uuid);
			for (String tmp : uninstallSet) {
				serviceMap.remove(tmp);
			}
			send(MessageType.uninstall, null, data);
			uninstallSet = null;
		}
	}

	/**
	 * Sends to this app's package only, on the action domain plus suffix;
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach a package that has been stopped.
	 */
	private void broadcastServiceMessage(String domain, String topic,
			String message, String actionSuffix) {
		LogUtil.d(LOGTAG, "broadcastServiceMessage()...");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.setAction(domain + actionSuffix);
		intent.setPackage(getPackageName());
		intent.putExtra("topic", topic);
		intent.putExtra("message", message);
		sendBroadcast(intent);
	}

	/**
	 * Reports connection state to apps as JSON holding the code: 200 connected, 500 no network,
	 * 510 lost, 520 connect failed, 530 to 560 send failed.
	 */
	private void broadcastSystemInfo(MessageType type, int code) {

		LogUtil.d(LOGTAG, "broadcastSystemInfo()...");

		String data = Utils.transformJSONData(type, null, null,
				String.valueOf(code));
		broadcastServiceMessage(
				"com.netease.pushservice.core.NetEasePushMessageService_V", type.toString(),
				data, "_G7");
	}

	/**
	 * Resets the heartbeat to 60 s and clears all registration status and both heartbeat alarms,
	 * then disconnects on a new thread; it leaves the reconnect alarm and reconnectMap in place.
	 */
	private void doConnectionLostWork() {
		LogUtil.d(LOGTAG, "doConnectionLostWork()...");

		heartbeat_times = 0;
		heart_beat_interval = 1 * 60 * 1000;
		serviceMap.clear();
		isReconnecting = false;
		cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
		cancelAlarm("com.netease.pomelo.heartbeat_G7", 0);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (client != null) {
						acquireWakeLock();
						client.disconnect();
					}

				} catch (MessagePersistenceException e) {

					LogUtil.e(LOGTAG, "disconnect failed --> persistence exception", e);
				} finally {
					releaseWakeLock();
				}
			}
		}).start();

		LogUtil.i(LOGTAG,"reset heart beat and now the heart beat interval is " + heart_beat_interval + "ms");
	}

	/**
	 * True when DNS for the host returns any address in storeIPs; a failed lookup or no stored IPs
	 * gives false.
	 */
	private boolean checkDomain(String tmpHost) {
		boolean b = false;
		LogUtil.d(LOGTAG, "checkDomain()...");
		InetAddress[] address = null;
		try {
			address = InetAddress.getAllByName(tmpHost);
		} catch (UnknownHostException e) {
			LogUtil.e(LOGTAG, "get ip address error");
		}

		if (address != null && storeIPs != null) {
			for (String tmp : storeIPs) {
				for (InetAddress addr : address) {
					if (tmp.equals(addr.getHostAddress())) {
						return true;
					}
				}
			}
		}

		return b;
	}

	/**
	 * Handles a batch that the app has processed: stores it, acks it on a thread, and records the
	 * newest specify timestamp for the last message's user.
	 */
	private void ackMessage(String domain, String data) {
		LogUtil.d(LOGTAG, "ackMessage()...");
		LogUtil.d(LOGTAG, "receive ack message : " + data);

		try {
			JSONArray array = addReceivedMessageToStore(
					domain + "/" + MessageType.specify.toString(), data, false);
			// An empty result means every message was already in the cache, so the batch is not
			// acked twice.
			if (array.length() == 0) {
				LogUtil.d(LOGTAG, "ack message is duplicated");
			} else {
				JSONObject object = array.getJSONObject(array.length() - 1);
				String user = object.getString("user");
				String lastTime = null;

				if (object.has("lastTime")) {
					lastTime = object.getString("lastTime");
				}

				String timestamp = null;

				if (reconnectMap != null) {
					ReconnectData tmpdata = reconnectMap.get(domain);

					if (tmpdata != null) {
						timestamp = tmpdata.getUsers().get(user);

						// The stored timestamp goes into the ack only when it is older than the
						// message's lastTime; e.g. stored 100 with lastTime 200 sends "100", and
						// stored 300 sends null.
						if (lastTime == null || timestamp == null
								|| Long.parseLong(timestamp) >= Long
										.parseLong(lastTime)) {
							timestamp = null;
						}
					}
				}

				new AckSenderThread(domain, array, timestamp).start();

				lastReceivedSpecifyTime = object.getLong("timestamp");

				setReconnectData(domain, MessageType.specify, user, String.valueOf(lastReceivedSpecifyTime));

				broadcastServiceMessage(domain, MessageType.specify.toString(), domain + ":" + user + "/" + String.valueOf(lastReceivedSpecifyTime), "_S7");

				LogUtil.i(LOGTAG, "last received specify message timestamp: " + lastReceivedSpecifyTime);

			}

		} catch (JSONException e) {
			LogUtil.e(LOGTAG, "ack message is error format.", e);
		}

	}

	/**
	 * Holds at most one partial wake lock so the CPU stays awake during network work; a second
	 * acquire while one is held does nothing.
	 */
	private void acquireWakeLock() {
		LogUtil.d(LOGTAG, "acquireWakeLock()...");
		if (wakeLock == null) {
			LogUtil.d(LOGTAG, "Acquiring wake lock");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Nulling the field after release lets the next acquireWakeLock create a new lock.
	 */
	private void releaseWakeLock() {
		LogUtil.d(LOGTAG, "releaseWakeLock()...");
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Throwable localThrowable) {

		}
	}

	/**
	 * Reads the '&'-separated IP list saved by HostResolveTask; without one it writes and uses a
	 * single built-in address.
	 */
	private void loadLocalIPs() {
		LogUtil.d(LOGTAG, "loadLocalIPs()...");
		String ip_str = FileUtil.getProperty("local_ip.dat", "serverIP");

		if (ip_str != null) {
			if (ip_str.indexOf("&") != -1) {
				storeIPs = ip_str.split("&");
			} else {
				storeIPs = new String[1];
				storeIPs[0] = ip_str;
			}
		} else {
			FileUtil.writeProperty("local_ip.dat", "serverIP", "203.0.113.77");
			storeIPs = new String[1];
			storeIPs[0] = "203.0.113.77";
		}
	}

	/**
	 * Updates or creates the domain's replay entry by message type; uninstall removes it.
	 * Broadcast and attachment keep only larger timestamps, and specify updates only a user
	 * already in the map.
	 */
	private void setReconnectData(String domain, MessageType type, String user,
			String data) {

		LogUtil.d(LOGTAG, "setReconnectData()...");
		if (reconnectMap == null) {
			reconnectMap = new HashMap<String, ReconnectData>();
		}

		ReconnectData tmpData;
		if (reconnectMap.containsKey(domain)) {
			tmpData = reconnectMap.get(domain);
		} else {
			tmpData = new ReconnectData();
		}

		if (type == MessageType.uninstall) {
			if (reconnectMap.containsKey(domain)) {
				reconnectMap.remove(domain);
			}
		} else {
			switch (type) {
			// A new user starts at timestamp "0"; an existing user keeps the timestamp, and the
			// signature is replaced.
			case bind:
				Map<String, String> signatures = tmpData.getSignatures();
				signatures.put(user, data);
				tmpData.setSignatures(signatures);
				Map<String, String> users = tmpData.getUsers();
				if (!users.containsKey(user)) {
					users.put(user, "0");
				}
				break;
			// Long.parseLong is applied to the stored value as well, so ReconnectData must hold
			// numeric strings.
			case broadcast:
				if (Long.parseLong(data) > Long.parseLong(tmpData
						.getBroadcast())) {
					tmpData.setBroadcast(data);
				}
				break;
			case attachment:
				if (Long.parseLong(data) > Long.parseLong(tmpData
						.getAttachment())) {
					tmpData.setAttachment(data);
				}
				break;
			case specify:
				users = tmpData.getUsers();
				if (users.get(user) != null
						&& (Long.parseLong(data) > Long.parseLong(users
								.get(user)))) {
					users.put(user, data);
					tmpData.setUsers(users);
				}
				break;
			// Drops the user's signature and timestamp so the user is left out of the next
			// reconnect2.
			case cancel_bindack:
				Map<String, String> tmp_signatures = tmpData.getSignatures();
				if (tmp_signatures.containsKey(user)) {
					tmp_signatures.remove(user);
				}

				Map<String, String> tmp_users = tmpData.getUsers();
				if (tmp_users.containsKey(user)) {
					tmp_users.remove(user);
				}

				tmpData.setUsers(tmp_users);
				tmpData.setSignatures(tmp_signatures);
				break;
			}
			reconnectMap.put(domain, tmpData);
		}
	}

	/**
	 * Flattens reconnectMap into ';'-joined strings for reconnect2: users as
	 * "domain:user:timestamp:signature" and broadcasts or attachments as "domain:timestamp"; a
	 * missing timestamp becomes "0" and a missing signature "".
	 */
	private String getReconnectData() {
		LogUtil.d(LOGTAG, "getReconnectData()...");

		String resUsers = "";
		String resAttachments = "";
		String resBroadcasts = "";

		for (String domain : reconnectMap.keySet()) {

			if (!reconnectMap.containsKey(domain)) {
				LogUtil.d(LOGTAG, domain + " reconnect map is null.");
			} else {
				ReconnectData tmpData = reconnectMap.get(domain);

				Map<String, String> tmpUsers = tmpData.getUsers();
				Map<String, String> tmpSignatures = tmpData.getSignatures();
				for (String user : tmpUsers.keySet()) {
					String tmpTimestamp = tmpUsers.get(user) == null ? "0"
							: tmpUsers.get(user);
					String tmpSignature = tmpSignatures.get(user) == null ? ""
							: tmpSignatures.get(user);
					// Records signed users of this one domain so a later reconnect2_ack failure
					// can be reported to the app as failedUsers.
					if(domain.equals("note.youdao.com")){
						if(!tmpSignature.equals("") && tmpSignature!=null && !reconnectUsers.contains(user)){
							reconnectUsers.add(user);
						}
					}
					resUsers += domain + ":" + user + ":" + tmpTimestamp + ":"
							+ tmpSignature + ";";
				}

				resBroadcasts += domain + ":" + tmpData.getBroadcast() + ";";
				resAttachments += domain + ":" + tmpData.getAttachment() + ";";
			}
		}

		// Removes the trailing ';' left by the loop, e.g. "a:1;b:2;" becomes "a:1;b:2".
		if (!resUsers.equals("")) {
			resUsers = resUsers.substring(0, resUsers.length() - 1);
		}

		if (!resBroadcasts.equals("")) {
			resBroadcasts = resBroadcasts
					.substring(0, resBroadcasts.length() - 1);
		}

		if (!resAttachments.equals("")) {
			resAttachments = resAttachments.substring(0,
					resAttachments.length() - 1);
		}

		String networkType = DeviceInfo.getNetworkType(getApplicationContext());
		String ipAddress = DeviceInfo.getIp(getApplicationContext());

		return Utils.transformJSONData(MessageType.reconnect2, null, null,
				uuid, resBroadcasts, resAttachments, resUsers, networkType,
				ipAddress);
	}

	/**
	 * Merges an app's replay JSON into the domain's entry: the domain prefix is stripped from
	 * broadcast and attachment, and each user entry must split into exactly user, timestamp and
	 * signature.
	 */
	private void transformDataToReconnectMap(String domain, String body) {
		LogUtil.d(LOGTAG, "transformDataToReconnectMap()...");

		String tmp;
		String[] tmps = null;

		if (reconnectMap == null) {
			reconnectMap = new HashMap<String, ReconnectData>();
		}

		ReconnectData data;

		if (reconnectMap.containsKey(domain)) {
			data = reconnectMap.get(domain);
		} else {
			data = new ReconnectData();
		}

		try {
			JSONObject object = new JSONObject(body);

			if (object.has("broadcast")) {
				tmp = object.getString("broadcast");
				// A value without this domain's prefix is ignored, so data for other domains is
				// not copied into this entry.
				if (tmp.contains(domain + ":")) {
					data.setBroadcast(tmp.replace(domain + ":", ""));
				}
			}

			if (object.has("attachment")) {
				tmp = object.getString("attachment");
				if (tmp.contains(domain + ":")) {
					data.setAttachment(tmp.replace(domain + ":", ""));
				}
			}

			if (object.has("users")) {
				tmp = object.getString("users");

				String[] array;
				if (tmp.contains(";")) {
					array = tmp.split(";");
				} else {
					array = new String[] { tmp };
				}

				for (String t : array) {
					String k = t;
					if (k.contains(domain + ":")) {
						k = k.replace(domain + ":", "");
					}

					tmps = null;
					if (k.contains(":")) {
						tmps = k.split(":");
					}

					// Entries without ':' or with a part count other than three are skipped, e.g.
					// "alice:123:sig" is kept and "alice:123" is not.
					if (tmps == null || tmps.length != 3) {
						LogUtil.d(LOGTAG, "reconnect data is error format.");
						continue;
					}

					data.getUsers().put(tmps[0], tmps[1]);
					data.getSignatures().put(tmps[0], tmps[2]);

					if(domain.equals("note.youdao.com")){
						if(tmps[2]!=null && !tmps[2].equals("") && !reconnectUsers.contains(tmps[0])){
							reconnectUsers.add(tmps[0]);
						}
					}
				}

			}

		} catch (JSONException e) {

			LogUtil.e(LOGTAG, "transform data failed --> JSON exception", e);
		}

		reconnectMap.put(domain, data);

	}

	/**
	 * Schedules a one-shot RTC_WAKEUP alarm that restarts this service with the action as a
	 * boolean extra, so prepareStart sees it. The request code keeps heartbeat (0), timeout (1)
	 * and reconnect (2) alarms apart, since PendingIntent matching ignores extras.
	 */
	private void setAlarm(String action, int requestCode, long time) {
		LogUtil.d(LOGTAG, "setAlarm()...");
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(
				"netease.pomelo.push.dl.new.messageservice_V1");
		intent.setPackage(getPackageName());
		intent.putExtra(action, true);
		PendingIntent pendingIntent = PendingIntent.getService(this,
				requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ time, pendingIntent);
	}

	/**
	 * Must rebuild the same action, package and request code used in setAlarm to match the pending
	 * alarm it cancels.
	 */
	private void cancelAlarm(String action, int requestCode) {
		LogUtil.d(LOGTAG, "cancelAlarm()...");
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(
				"netease.pomelo.push.dl.new.messageservice_V1");
		intent.setPackage(getPackageName());
		intent.putExtra(action, true);
		PendingIntent pintent = PendingIntent.getService(this, requestCode,
				intent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.cancel(pintent);
	}

	/**
	 * Arms the 20 s timeout alarm before sending the ping, so a pong can cancel it, then schedules
	 * the next heartbeat.
	 */
	private void sendHeartBeat() {
		LogUtil.d(LOGTAG, "sendHeartBeat()...");
		LogUtil.d(LOGTAG, "send heat beat message to server.");


		if(client == null){
			onDestroy();
		}else{
			setAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1, 20 * 1000);
			send(MessageType.ping, null, "{}");

			// The call that finds five rounds counted doubles the period and resets the count, so
			// from 60 s it grows to 120, 240, 480 and then stays at the 600 s cap.
			if (this.heartbeat_times >= 5) {
				heart_beat_interval *= 2;
				if (heart_beat_interval > 10 * 60 * 1000) {
					heart_beat_interval = 10 * 60 * 1000;
				}
				LogUtil.i(LOGTAG, "heart beat interval is now: " + heart_beat_interval + "ms");
				heartbeat_times = 0;
			} else {
				heartbeat_times++;
			}

			setAlarm("com.netease.pomelo.heartbeat_G7", 0, heart_beat_interval);
			LogUtil.d(LOGTAG,"heat beat has sent " + heartbeat_times + " round normally, heartbeat interval is now: " + heart_beat_interval + "ms");
		}

	}
}
