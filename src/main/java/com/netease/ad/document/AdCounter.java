/*
 * Counts ad events (show, click, download, startp) for each ad and flight pair and reports them to
 * the server, keeping failed reports for retry. AddEvent sends each event at once. When that
 * request fails, its counts are merged into the in-memory counter under "ad_id_flight_id" and a
 * timed pass is scheduled. That pass runs on the handler created by init: it first moves counter
 * into the ntesadstat preferences as JSON batches, then sends each stored batch, and a successful
 * response deletes that batch's key.
 */
package com.netease.ad.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.ad.AdManager;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.net.SendStatisticInfoRequester;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.SendStatisticInfoReponse;
import com.netease.ad.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own OnAdRequestComplete handles responses to stored-batch sends; single-event sends use
 * their own listeners.
 */
public class AdCounter implements IAdResponseListener {
	private static AdCounter instance = new AdCounter();
	public static AdCounter getInstance() {
		return instance;
	}
	
	private final String PREFERENCES = "ntesadstat";
	
	/**
	 * Pending counts from failed single sends, keyed "ad_id_flight_id"; saveData empties it after
	 * writing the batches.
	 */
	Hashtable<String, AdEvent> counter = new Hashtable<String, AdEvent>();
	
	/**
	 * 300,000 ms, the delay before each timed pass after the first one.
	 */
	public static int STATIC_SEND_INTERVAL = 1000 * 60 * 5;
	public static final int SHOW_INDEX = 0;
	public static final int CLICK_INDEX = 1;
	public static final int DOWNLOAD_INDEX = 2;
	public static final int STARTP_INDEX = 3;
	/**
	 * Number of event kinds, and the length of eventCount and KEYWORD; the *_INDEX values must stay
	 * below it.
	 */
	public static final int BOUND_SIZE = 4;
	
	/**
	 * Largest number of counter entries written into one stored batch, and so sent in one batch
	 * request.
	 */
	private static final int MAX_SendCount = 30;
	private static final int MSG_SEND_DATA = 0;
	
	private HandlerThread handlerThread = null;
	private Handler handler = null;
	/**
	 * Non-null while a stored-batch send is in flight. sendData does nothing while it is set, and
	 * OnAdRequestComplete clears it.
	 */
	SendStatisticInfoRequester requester = null;
	/**
	 * Keys of the stored batches taken by the last sendData; a response naming any other key is
	 * only logged.
	 */
	Set<String> sendingKeys = null;
	/**
	 * Counts for one ad and flight pair, indexed by the *_INDEX constants; KEYWORD gives the JSON
	 * name for each index.
	 */
	public class AdEvent {
		public final String[] KEYWORD = new String[]{"show", "click", "download", "startp"};
		
		public AdEvent(String ad_id, String flight_id) {
			this.ad_id = ad_id;
			this.flight_id = flight_id;
		}
		
		/**
		 * An out-of-range posi leaves all counts at zero. Example: AddEvent with CLICK_INDEX (1)
		 * yields counts {0,1,0,0}.
		 */
		public AdEvent(String ad_id, String flight_id, int posi, int value) {
			this.ad_id = ad_id;
			this.flight_id = flight_id;
			if (posi < 0 || posi >= BOUND_SIZE) {
				return;
			}
			
			eventCount[posi] = value;
		}
		
		/**
		 * optString and optInt return "" and 0 for missing fields, so a record that omits zero
		 * counts parses back correctly.
		 */
		public AdEvent(JSONObject iJO) {
			ad_id = iJO.optString("id");
			flight_id = iJO.optString("flight_id");
			int iT = 0;
			for (int i = 0; i<BOUND_SIZE; ++i) {
				iT = iJO.optInt(KEYWORD[i]);
				eventCount[i] = iT;
			}
		}
		
		public String ad_id;
		public String flight_id;
		public int[] eventCount = new int[BOUND_SIZE];
		
		public void Add(AdEvent x) {
			for(int i=0; i<BOUND_SIZE; ++i) {
				eventCount[i] += x.eventCount[i];
			}
		}
		
		/**
		 * Zero counts are omitted from the object, which the JSONObject constructor restores as 0.
		 */
		public JSONObject toJSONObject() {
			JSONObject jo = new JSONObject();
			try {
				jo.put("id", ad_id);
				jo.put("flight_id", flight_id);
				for(int i=0; i<BOUND_SIZE; ++i) {
					if(eventCount[i] > 0)
						jo.put(KEYWORD[i], eventCount[i]);
				}
			} catch(JSONException e) {}
			return jo;
		}
	}
	
	
	/**
	 * On success it removes the stored batch named by the response's send key; on failure the
	 * batch stays for the next pass. requester is cleared in every case so sendData can run again.
	 */
	@Override
	public void OnAdRequestComplete(AdResponse response) {
		if(response != null && response.iResult == AdResponse.RESULT_OK
				&& response instanceof SendStatisticInfoReponse){
			String key = ((SendStatisticInfoReponse)response).getSendKey();
			if(sendingKeys.contains(key)){
				//如果发送成功，删除。否则，相应的内容会在下一次发送事件保存到记录中下次重发。
				SharedPreferences pref = AdManager.getInstance().getContent().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.remove(key);
				e.commit();
			}
			else{
				AppLog.w("wrong key:" + key);
			}
		}
		
		requester = null;
	}
	
	public AdCounter() {}
	
	/**
	 * Falls back to the main looper if the thread cannot be started, then posts the first pass
	 * after 500 ms.
	 */
	public void init() {
		Looper looper = Looper.getMainLooper();
		try{
			handlerThread = new HandlerThread("adconter.handler");
			handlerThread.start();
			looper = handlerThread.getLooper();
		}catch(Exception e){
			handlerThread = null;
			AppLog.e("HandlerThread adconter.handler excep.", e);
		}
		
		handler = new Handler(looper) {

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case MSG_SEND_DATA:
					AppLog.i("AdCounter MSG_SEND_DATA");
					// Saving before sending puts counts from failures since the last pass into the
					// stored batches. checkSend then queues the next pass, because the message now
					// running no longer counts as queued.
					saveData();
					sendData();
					checkSend();
					break;
				}
			}
			
		};
		handler.sendEmptyMessageDelayed(MSG_SEND_DATA, 500);
	}
	
	/**
	 * Cancels the timer and any batch in flight, clearing requester so the final sendData is not
	 * skipped, then saves and sends once more before quitting the thread.
	 */
	public void destroy() {
		try{
			handler.removeMessages(MSG_SEND_DATA);
			if(requester != null){
				requester.cancel(true);
				requester = null;
			}
			saveData();
			sendData();
			if(handlerThread != null){
				handlerThread.quit();
			}
		}catch(Exception e){
			AppLog.e("AdCounter destroy.", e);
		}
	}
	
	/**
	 * Parses each stored key's batch, sums entries that share ad_id and flight_id within that key,
	 * and starts one request per key. Example: a batch with two records for ad 7 flight 3, show 2
	 * and show 1, is sent as one record with show 3.
	 */
	private void sendData() {
		if(requester == null){
			SharedPreferences pref = AdManager.getInstance().getContent().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			Map<String, ?> all = pref.getAll();
			sendingKeys = all.keySet();
			if(sendingKeys != null && sendingKeys.size() != 0){
				Object obj = null;
				HashMap<String, AdEvent> total = new HashMap<String, AdEvent>();
				for(String key : sendingKeys){
					obj = all.get(key);
					if(obj != null){
						// total is cleared for each key, so counts never merge across keys; a
						// success then deletes exactly the batch that was sent.
						total.clear();
						String val = obj.toString();
						List<AdEvent> oneKeyList = parseFromJson(val);
						for(AdEvent ae : oneKeyList){
							AdEvent value = total.get(ae.ad_id + "_" + ae.flight_id);
							if(value == null){
								total.put(ae.ad_id + "_" + ae.flight_id, ae);
							}else{
								value.Add(ae);
							}
						}
						
						//按key更新
						sendOneKeySet(key, total);
					}
				}
			}
		}
	}

	/**
	 * Passes the stored key to the request so the response can name the batch to delete.
	 */
	private void sendOneKeySet(String key, HashMap<String, AdEvent> total) {
		if(total.size() != 0){
			AdEvent[] vals = new AdEvent[total.size()];
			total.values().toArray(vals); 
			requester = new SendStatisticInfoRequester(key, vals);

			requester.StartRequest(this);

			total.clear();
		}
	}

	/**
	 * type is an *_INDEX value, and the event carries a count of 1 at that index.
	 */
	public synchronized void AddEvent(String id, String flight_id, int type) {
		AdEvent ad = new AdEvent(id, flight_id, type, 1);
		
		sendAdEvent(ad);
	}
	
	public synchronized void sendAdEvent(final AdEvent ad){
		AdEvent[] vals = new AdEvent[]{ad};
        final String adId = ad.ad_id;
        final String flightId = ad.flight_id;
        
        // The send key here is "ad_id_flight_id" rather than a stored key, so only the failure
        // branch below changes any state.
        SendStatisticInfoRequester requester = new SendStatisticInfoRequester(adId + "_" + flightId, vals);
		
		requester.StartRequest(new IAdResponseListener() {
			
			@Override
			public void OnAdRequestComplete(AdResponse response) {
				if(response == null || response.iResult != AdResponse.RESULT_OK){
		            
		            AppLog.w(adId + "_" + flightId + " sendAdEvent failed, write to memory.");

					AdEvent x = counter.get(adId + "_" + flightId);
					if(x == null){
						x = new AdEvent(adId, flightId);
						counter.put(adId + "_" + flightId, x);
					}
					x.Add(ad);
					
					checkSend();
				}else{
					if(response instanceof SendStatisticInfoReponse){
						((SendStatisticInfoReponse)response).getSendKey();
					}
					
				}
				
			}
		});
	}
	
	/**
	 * Posts only when no pass is queued, so repeated failures do not stack timers; it needs the
	 * handler that init creates.
	 */
	private void checkSend() {
		//定时发送事件
        if(!handler.hasMessages(MSG_SEND_DATA)){
            handler.sendEmptyMessageDelayed(MSG_SEND_DATA, STATIC_SEND_INTERVAL);
        }
	}
	
	/**
	 * Splits counter into JSON arrays of at most MAX_SendCount (30) entries. Each array is stored
	 * under the current millisecond time, moved forward past any key already stored, so batches
	 * written in the same millisecond do not replace one another.
	 */
	private synchronized void saveData() {
		if(counter.size() == 0) return;
		
		Iterator<String> summaryKey = counter.keySet().iterator();
		while(summaryKey.hasNext()) {
			JSONArray ja = new JSONArray();
			int sendCount = 0;
			
			try {
			while(summaryKey.hasNext()) {
				// The pre-increment breaks on the 31st turn before next() is called, so no key is
				// consumed and lost between batches.
				if(++sendCount> MAX_SendCount)
					break;
				String key = summaryKey.next();
				AdEvent x = counter.get(key);
				JSONObject o = x.toJSONObject();
				ja.put(o);
			}
			}catch(Exception e) {
				e.printStackTrace();
			}
			// An array left empty, for example when the first conversion throws, is not stored.
			if (ja.length() == 0)
				continue;
			
			String result = ja.toString();
			
			SharedPreferences pref = AdManager.getInstance().getContent().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
            long stamp = System.currentTimeMillis();
            while (pref.contains("" + stamp)) {
                ++stamp;
            }
            e.putString("" + stamp, result);
            e.commit();
        }
        // The counts now live only in preferences, so counting starts again from zero.
        counter.clear();
	}
	
	/**
	 * A malformed entry stops parsing but keeps the records read so far. Text that cannot be
	 * parsed at all gives an empty list, so no request is made and the key stays stored.
	 */
	private List<AdEvent> parseFromJson(String val) {
		List<AdEvent> aes = new ArrayList<AdEvent>();
		try {
			JSONArray ja = new JSONArray(val);
			for(int i=0; i<ja.length(); ++i) {
				JSONObject iJO = ja.getJSONObject(i);
				AdEvent ae = new AdEvent(iJO);
				aes.add(ae);
			}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return aes;
	}
}
