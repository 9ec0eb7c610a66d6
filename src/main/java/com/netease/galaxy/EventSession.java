/*
 * Turns one analytics event into an update of the persisted session JSON, by filling in the run
 * template of SessionWorker. A session JSON carries the session id under "s", device and app ids,
 * and an event array under "e". The names "^" and "$" mark session start and end, and each gets
 * its own entry shape. A repeated ordinary event raises the count "t" on its stored entry instead
 * of adding a new one. Send-once events wait in a static per-session map until a matching
 * flush-all event turns them into one entry with a duration "du". Starting a session first closes
 * the stored session and moves the pending file to SendData; finishing a run may do the same move
 * once the send interval has passed.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class EventSession extends SessionWorker {
    private String name;
    private String tag;
    /**
     * Defaults to one occurrence; setSendOnce zeroes it and setCount clears sendOnce, so the last
     * of the two calls decides.
     */
    private int count = 1;
    /**
     * Added to the measured duration when a send-once event is closed by its flush-all
     * counterpart.
     */
    private long delay = 0L;
    private long timestamp;
    private boolean sendOnce;
    private boolean reportOnly;
    private boolean flushAll;
    private boolean forceSync;
    /**
     * When set to anything but "e", the params are merged into the session object under this key
     * instead of being recorded as an event.
     */
    private String mapKey;
    private Map<String, Object> params;
    /**
     * Taken from Galaxy once, at construction, so a later change there does not affect an already
     * built event.
     */
    private SessionState sessionState;
    /**
     * Send-once events still waiting for their flush-all partner, per session id; every access
     * holds LOCK.
     */
    private static final Map<String, List<JSONObject>> eventsByKey = new HashMap<>();

    public EventSession(String tempName, long tempTime) {
        this.name = tempName;
        if (this.name == null) {
            this.name = "";
        }
        // Zero or a negative time means "now", read when the event is built rather than when it is
        // run.
        this.timestamp = tempTime <= 0L ? GalaxyUtil.getCurrentTime() : tempTime;
        this.sessionState = Galaxy.getSessionState();
    }

    public EventSession() {
        this(null);
    }

    public EventSession(String tempName) {
        this(tempName, 0L);
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isSendOnce() {
        return this.sendOnce;
    }

    public boolean isFlushAll() {
        return this.flushAll;
    }

    public long getDelay() {
        return this.delay;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public EventSession setReportOnly(boolean tempReportOnly) {
        this.reportOnly = tempReportOnly;
        return this;
    }

    public boolean isForceSync() {
        return this.forceSync;
    }

    public EventSession setForceSync(boolean tempForce) {
        this.forceSync = tempForce;
        return this;
    }

    /**
     * Tag and params exclude each other: a non-empty tag drops the params, and a non-null params
     * map drops the tag.
     */
    public EventSession setTag(String tempTag) {
        this.tag = tempTag;
        if (!TextUtils.isEmpty(tempTag)) {
            this.params = null;
        }
        return this;
    }

    public EventSession setCount(int tempCount) {
        this.count = tempCount;
        this.sendOnce = false;
        return this;
    }

    /**
     * Clears count, which only the ordinary (non-send-once) path of buildPayload reads.
     */
    public EventSession setSendOnce(boolean tempOnce) {
        this.sendOnce = tempOnce;
        this.count = 0;
        return this;
    }

    public EventSession setFlushAll(boolean tempFlushAll) {
        this.flushAll = tempFlushAll;
        return this;
    }

    public EventSession setDelay(long tempDelay) {
        this.delay = tempDelay;
        return this;
    }

    public EventSession setParams(Map<String, Object> tempParam) {
        this.params = tempParam;
        if (this.params != null) {
            this.tag = null;
        }
        return this;
    }

    public String getMapKey() {
        return this.mapKey;
    }

    public EventSession setMapKey(String tempMapKey) {
        this.mapKey = tempMapKey;
        return this;
    }

    public final SessionState getSessionState() {
        return this.sessionState;
    }

    @Override
    protected String getSessionKey() {
        return this.getSessionState().getSessionId();
    }

    /**
     * Appends the end event of a stored session left unended, at the end time saved when the last
     * activity stopped.
     */
    private void endStoredSession() {
        long endTime = this.getSessionState().loadEndTime(this.getContext());
        String sessionId = this.getSessionState().loadSessionId(this.getContext());
        long sessionTime = this.getSessionState().loadSessionTime(this.getContext());
        // The end time is stored as 0 whenever a session is saved or cleared, so this runs only
        // after saveEndTime recorded a stop for the stored session.
        if (!TextUtils.isEmpty(sessionId) && endTime > 0L && sessionTime > 0L) {
            JSONObject jsonObject = SessionWorker.loadSession(this.getContext(), sessionId);

            // No cached or file session: start from ids only; the device info block belongs to the
            // session's first save.
            if (jsonObject == null) {
                jsonObject = EventSession.buildBaseJson(this.getContext(), sessionId, false);
            }
            // loadSession reads the single session file whatever id is asked for, so the end event
            // is added only if the file really holds the stored session.
            if (sessionId.equals(SessionWorker.getString(jsonObject, "s"))) {
                JSONObject obj = new JSONObject();
                SessionWorker.putValue(obj, endTime, "ts");
                SessionWorker.putValue(obj, "$", "n");
                // Duration of the closed session, for example end 10000 and start 4000 give 6000;
                // a clock that went backwards gives 0, not a negative value.
                SessionWorker.putValue(obj, Math.max(endTime - sessionTime, 0L), "du");
                EventSession.appendEvent(jsonObject, obj);
                SessionWorker.saveSession(this.getContext(), sessionId, jsonObject);
            }
        }
    }

    @Override
    protected void onNewSession() {
        // Must come before newSession, which overwrites the stored id and start time this step
        // reads.
        this.endStoredSession();
        // Moves the file, now holding the closing "$" entry, out to SendData before the new
        // session replaces it.
        this.flushPending();
        this.getSessionState().newSession(this.getContext());
        String sessionKey = this.getSessionKey();
        // Only a session's first save carries device info and extras under "i" and "ui".
        JSONObject jsonObject = EventSession.buildBaseJson(this.getContext(), sessionKey, true);
        SessionWorker.saveSession(this.getContext(), sessionKey, jsonObject);
        // A "^" event needs no extra worker: after onNewSession, run goes on to record the current
        // event itself.
        if (!"^".equals(this.getName())) {
            EventSession session = new EventSession("^");
            // Report-only keeps the nested worker's onFinish from flushing the session file that
            // was just written.
            session.setReportOnly(true);
            session.run();
        }
    }

    @Override
    protected boolean needsNewSession() {
        // True after clearSession or in a fresh state, so the next event that is not "$" opens a
        // session.
        return this.getSessionState().isSessionIdEmpty();
    }

    @Override
    protected boolean isSessionStart() {
        return "^".equals(this.getName());
    }

    @Override
    protected boolean isSessionEnd() {
        return "$".equals(this.getName());
    }

    @Override
    protected void onSessionEnd() {
        // The "$" entry is written first, while the session id still names the session; its
        // duration is measured from the in-memory start time.
        this.onRecordEvent();
        // Nulls the in-memory id, so getSessionKey returns null below and both caches are emptied
        // completely.
        this.getSessionState().clearSession(this.getContext());
        EventSession.clearCacheExcept(this.getSessionKey());
        EventSession.clearSessionsExcept(this.getSessionKey());
    }

    @Override
    protected void onRecordEvent() {
        String sessionKey = this.getSessionKey();
        JSONObject jsonObject = SessionWorker.loadSession(this.getContext(), sessionKey);
        // A missing session starts again from the ids alone, without device info.
        JSONObject payload = this.buildPayload(jsonObject == null ? EventSession.buildBaseJson(this.getContext(), sessionKey, false) : jsonObject);
        // buildPayload returns null when the event leaves nothing to store, and then the file
        // stays as it was.
        if (payload != null) {
            SessionWorker.saveSession(this.getContext(), sessionKey, payload);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Drops send-once entries of any other session; with no session id every entry goes.
        EventSession.clearCacheExcept(this.getSessionKey());
        // The flush runs last, after the event has been saved; report-only workers never flush.
        if (!this.reportOnly && this.shouldUpload()) {
            this.flushPending();
        }
    }

    protected boolean shouldUpload() {
        if (this.isForceSync()) {
            return true;
        }
        long lastSendTime = SendData.getLastSendTime(this.getContext());
        if (lastSendTime == 0L) {
            return true;
        }
        long sendInterval = SendData.getSendInterval(this.getContext());
        // The stored interval is used with a one-minute floor and a five-minute default, so 30000
        // becomes 60000 and 0 or a negative value becomes 300000.
        sendInterval = sendInterval > 0L ? (sendInterval < 60000L ? 60000L : sendInterval) : 300000L;
        lastSendTime = GalaxyUtil.getCurrentTime() - lastSendTime;
        // A negative elapsed time, from a clock set back, counts as due, as does one past the
        // interval, for example 100000 against 60000.
        return lastSendTime < 0L || lastSendTime > sendInterval;
    }

    private void flushPending() {
        String data = SessionWorker.readSessionFile(this.getContext());
        // An empty or missing file leaves the file and cache untouched.
        if (!TextUtils.isEmpty(data)) {
            SendData.saveLine(this.getContext(), data);
            SessionWorker.deleteSessionFile(this.getContext());
            // Without this, loadSession could still hand back the cached JSON of the deleted file.
            SessionWorker.clearSessionsExcept(null);
        }
    }

    /**
     * Builds the base session JSON: session id, device id, app key and,
     * when requested, device info and extras.
     */
    static final JSONObject buildBaseJson(Context context, String sessionId, boolean includeDeviceInfo) {
        JSONObject json = new JSONObject();
        SessionWorker.putValue(json, sessionId, "s");
        SessionWorker.putValue(json, GalaxyUtil.getDeviceId(context), "u");
        SessionWorker.putValue(json, GalaxyUtil.getAppKey(context), "id");
        // Device info and extras are added only when present; a null from either builder leaves
        // its key out.
        if (includeDeviceInfo) {
            JSONObject deviceInfo = GalaxyUtil.buildDeviceInfo(context, sessionId);
            if (deviceInfo != null) {
                SessionWorker.putValue(json, deviceInfo, "i");
            }
            JSONObject customInfo = GalaxyUtil.buildExtras(context);
            if (customInfo != null) {
                SessionWorker.putValue(json, customInfo, "ui");
            }
        }
        return json;
    }

    static final void appendEvent(JSONObject jsonObject, JSONObject obj) {
        JSONArray arr;
        if (jsonObject == null || obj == null) {
            return;
        }
        // getEventArray creates "e" when it is missing, so the first event of a session starts the
        // array.
        if ((arr = EventSession.getEventArray(jsonObject)) != null) {
            arr.put(obj);
        }
    }

    static final void mergeInto(JSONObject jsonObject, JSONObject obj, String mapKey) {
        if (jsonObject == null || obj == null) {
            return;
        }
        // An empty mapKey merges nothing; otherwise keys of obj overwrite same-named keys in the
        // sub-object, which is created on first use.
        if (!TextUtils.isEmpty(mapKey)) {
            jsonObject = getOrCreateObject(jsonObject, mapKey);
            if (obj != null) {
                SessionWorker.mergeJson(jsonObject, obj);
            }
        }
    }

    static final JSONObject findEvent(JSONObject jsonObject, JSONObject event) {
        if (jsonObject == null || event == null) {
            return null;
        }
        JSONArray arr = EventSession.getEventArray(jsonObject);
        if (arr != null) {
            int len = arr.length();
            for (int i = 0; i < len; ++i) {
                JSONObject eventObj = arr.optJSONObject(i);
                // Linear scan; the first entry with the same name, group and tags identifier wins.
                if (!EventSession.isSameEvent(event, eventObj)) continue;
                return eventObj;
            }
        }
        return null;
    }

    /**
     * Looks up a cached event equal to the given one under the given session key.
     */
    static final JSONObject findCached(String sessionKey, JSONObject eventJson) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionKey) && eventJson == null) {
                return null;
            }
            List<JSONObject> events = eventsByKey.get(sessionKey);
            if (events != null) {
                int size = events.size();
                for (int i = 0; i < size; ++i) {
                    JSONObject cachedEvent = events.get(i);
                    if (!EventSession.isSameEvent(eventJson, cachedEvent)) continue;
                    return cachedEvent;
                }
            }
            return null;
        }
    }

    static final void cacheEvent(String sessionKey, JSONObject json) {
        List<JSONObject> values;
        synchronized (LOCK) {
            // A second start of an equal event is dropped, so the first start time stays: starts
            // at 1000 and 3000 keep 1000.
            if (json != null && EventSession.findCached(sessionKey, json) == null) {
                values = eventsByKey.get(sessionKey);
                if (values == null) {
                    values = new ArrayList<>();
                    eventsByKey.put(sessionKey, values);
                }
                values.add(json);
            }
            return;
        }
    }

    static final void removeCached(String sessionKey, JSONObject event) {
        synchronized (LOCK) {
            JSONObject cached;
            List<JSONObject> events;
            if (event != null && (cached = EventSession.findCached(sessionKey, event)) != null && (events = eventsByKey.get(sessionKey)) != null) {
                // Removes the cached entry found by findCached, which is the first equal one in
                // the list.
                events.remove(cached);
                // An emptied list is removed so the map keeps no session with nothing pending.
                if (events.isEmpty()) {
                    eventsByKey.remove(sessionKey);
                }
            }
            return;
        }
    }

    private static final void clearCacheExcept(String keptSessionKey) {
        synchronized (LOCK) {
            // A null or empty key clears every session's entries.
            if (TextUtils.isEmpty(keptSessionKey)) {
                eventsByKey.clear();
                return;
            }
            Iterator<String> iterator = eventsByKey.keySet().iterator();
            while (iterator.hasNext()) {
                if (keptSessionKey.equals(iterator.next())) continue;
                iterator.remove();
            }
            return;
        }
    }

    /**
     * Compares two events by name, group and tags identifier.
     */
    static boolean isSameEvent(JSONObject first, JSONObject second) {
        String firstName = SessionWorker.getString(first, "n");
        String secondName = SessionWorker.getString(second, "n");
        // Both names must be non-empty; groups compare with a missing "g" read as the empty
        // string.
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(secondName) && firstName.equals(secondName) &&
                TextUtils.equals(SessionWorker.getString(first, "g"), SessionWorker.getString(second, "g"))) {
            JSONObject jsonParams_1 = SessionWorker.getJSONObject(first, "kv");
            JSONObject jsonParams_2 = SessionWorker.getJSONObject(second, "kv");
            // A missing identifier counts as "", so {"n":"play","kv":{"event_tags_identify":"A"}}
            // and {"n":"play"} are different events.
            String tagsIdentify_1 = jsonParams_1 != null && jsonParams_1.has("event_tags_identify") ? jsonParams_1.optString("event_tags_identify") : "";
            String tagsIdentify_2 = jsonParams_2 != null && jsonParams_2.has("event_tags_identify") ? jsonParams_2.optString("event_tags_identify") : "";
            return TextUtils.equals(tagsIdentify_1, tagsIdentify_2);
        }
        return false;
    }

    /**
     * Returns the event array stored under "e", creating it if missing.
     */
    private static final JSONArray getEventArray(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = SessionWorker.getJSONArray(jsonObject, "e");
        // The new array is stored in the session, so callers append straight into the saved JSON.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
            SessionWorker.putValue(jsonObject, jsonArray, "e");
        }
        return jsonArray;
    }

    /**
     * Returns the JSONObject stored under the key, existing or newly created.
     */
    private static final JSONObject getOrCreateObject(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject jsonObject = SessionWorker.getJSONObject(json, key);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
            SessionWorker.putValue(json, jsonObject, key);
        }
        return jsonObject;
    }

    /**
     * Adds this event to the session JSON. Returns the updated session,
     * or null when nothing is to be saved.
     */
    protected JSONObject buildPayload(JSONObject session) {
        JSONObject result = session;
        if (session != null) {
            String sessionKey = SessionWorker.getString(session, "s");
            if (TextUtils.isEmpty(sessionKey)) {
                result = null;
            } else {
                JSONObject eventJson;
                String mapKey = this.getMapKey();
                boolean shouldAppend;
                // "e" is the event array's own key, so a mapKey of "e" falls through to normal
                // event handling instead of being merged.
                if (!TextUtils.isEmpty(mapKey) && !"e".equals(mapKey)) {
                    Map<String, Object> params = this.getParams();
                    // The params must be non-empty; an empty map makes the call store nothing.
                    if (params != null && !params.isEmpty()) {
                        eventJson = new JSONObject(params);
                        EventSession.mergeInto(session, eventJson, mapKey);
                        if (GalaxyLog.debugEnabled) {
                            GalaxyLog.logDebug(eventJson.toString());
                        }
                        result = session;
                    } else {
                        result = null;
                    }
                } else if (TextUtils.isEmpty(this.getName())) {
                    result = null;
                } else if ("^".equals(this.getName())) {
                    eventJson = new JSONObject();
                    SessionWorker.putValue(eventJson, this.getName(), "n");
                    SessionWorker.putValue(eventJson, this.getTimestamp(), "ts");
                    EventSession.appendEvent(session, eventJson);
                    if (GalaxyLog.debugEnabled) {
                        GalaxyLog.logDebug(eventJson.toString());
                    }
                    result = session;
                } else if ("$".equals(this.getName())) {
                    eventJson = new JSONObject();
                    long ts = this.getTimestamp();
                    SessionWorker.putValue(eventJson, ts, "ts");
                    SessionWorker.putValue(eventJson, this.getName(), "n");
                    // The duration runs from the in-memory session start to this event's time and
                    // is clamped at 0.
                    SessionWorker.putValue(eventJson, Math.max(ts - this.getSessionState().getSessionTime(), 0L), "du");
                    EventSession.appendEvent(session, eventJson);
                    if (GalaxyLog.debugEnabled) {
                        GalaxyLog.logDebug(eventJson.toString());
                    }
                    result = session;
                } else {
                    eventJson = new JSONObject();
                    SessionWorker.putValue(eventJson, this.getName(), "n");
                    // Group and params go in only when set; because setTag and setParams clear
                    // each other, most entries carry one of "g" or "kv".
                    String eventGroup = this.getTag();
                    if (!TextUtils.isEmpty(eventGroup)) {
                        SessionWorker.putValue(eventJson, eventGroup, "g");
                    }
                    Map<String, Object> params = this.getParams();
                    if (params != null) {
                        SessionWorker.putValue(eventJson, new JSONObject(params), "kv");
                    }
                    long ts = this.getTimestamp();
                    SessionWorker.putValue(eventJson, ts, "ts");
                    result = session;
                    // Send-once events pair a start call with a later flush-all call of the same
                    // name, group and tags identifier.
                    if (this.isSendOnce()) {
                        JSONObject cachedEvent = EventSession.findCached(sessionKey, eventJson);
                        // Start half: the event is cached in memory with du 0, and the session is
                        // not saved.
                        if (!this.isFlushAll()) {
                            SessionWorker.putValue(eventJson, 0, "du");
                            EventSession.cacheEvent(sessionKey, eventJson);
                            shouldAppend = false;
                            result = null;
                        } else if (cachedEvent == null) {
                            EventSession.removeCached(sessionKey, eventJson);
                            shouldAppend = false;
                            result = null;
                        } else {
                            // Duration from the cached start plus delay, for example cached ts
                            // 5000, now 8000 and delay 200 give 3200; it is never negative.
                            SessionWorker.putValue(eventJson, Math.max(0L, ts - SessionWorker.getLong(cachedEvent, "ts") + this.getDelay()), "du");
                            EventSession.removeCached(sessionKey, eventJson);
                            shouldAppend = true;
                            if (GalaxyLog.debugEnabled) {
                                GalaxyLog.logDebug(eventJson.toString());
                            }
                        }
                    } else {
                        // Ordinary events are counted on an existing equal entry rather than
                        // repeated in the array.
                        JSONObject existingEvent = EventSession.findEvent(session, eventJson);
                        if (existingEvent != null) {
                            // Each side counts at least 1, so count 1 on a stored t of 3 gives 4,
                            // and count 0 on an entry without "t" gives 2.
                            SessionWorker.putValue(existingEvent, Math.max(1, this.getCount()) + Math.max(1, SessionWorker.getInt(existingEvent, "t")), "t");
                            shouldAppend = false;
                            if (GalaxyLog.debugEnabled) {
                                GalaxyLog.logDebug(existingEvent.toString());
                            }
                        } else {
                            // A first occurrence stores the count as given, which after
                            // setSendOnce(false) can be 0.
                            SessionWorker.putValue(eventJson, this.getCount(), "t");
                            shouldAppend = true;
                            if (GalaxyLog.debugEnabled) {
                                GalaxyLog.logDebug(eventJson.toString());
                            }
                        }
                    }
                    if (shouldAppend) {
                        // The identifier is dropped only from the stored copy; cached send-once
                        // starts keep it for matching.
                        this.removeTagsIdentify(eventJson);
                        EventSession.appendEvent(session, eventJson);
                        result = session;
                    }
                }
            }
        }
        return result;
    }

    private void removeTagsIdentify(JSONObject event) {
        JSONObject kvJson;
        // isNull is true for both a missing key and a JSON null, so only a real value is removed.
        if (event != null && !event.isNull("kv") && (kvJson = SessionWorker.getJSONObject(event, "kv")) != null && !kvJson.isNull("event_tags_identify")) {
            kvJson.remove("event_tags_identify");
        }
    }

}
