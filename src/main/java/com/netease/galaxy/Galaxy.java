/*
 * Keeps one process-wide instance made by init, holding the application context, the callback, the
 * values read through it, and the session state. Event calls do nothing before init. Each one
 * wraps its arguments in an EventSession and posts it to EventDispatcher's thread. Activity starts
 * and stops are counted: the first start posts "^", and the last stop schedules a task that
 * reports "$" 30 seconds later unless a new start cancels it. A remembered key and tag let
 * beginEventIfChanged skip repeats.
 */
package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics SDK: the app starts it, reports events and activity starts and stops here; the
 * work is done by the event sessions it dispatches.
 */
public class Galaxy {
    /**
     * Set by the first init and cleared by release. The static accessors read through it and
     * return null, 0 or true while it is null.
     */
    private static Galaxy instance;

    private final Context context;
    private final GalaxyInitCallback callback;
    /**
     * Holds the visible-activity counter and the session id used by onActivityStart,
     * onActivityStop and canStartSession. Other classes reach it through getSessionState.
     */
    private final SessionState sessionState;
    private final String channel;
    private final String appKey;
    private final long dataSendInterval;

    /**
     * Without a callback, channel and app key are "" and the send interval is 0. Metadata is read
     * through the context as given, while the application context is the one kept.
     */
    private Galaxy(Context context, GalaxyInitCallback initCallback) {
        this.context = context.getApplicationContext();
        this.sessionState = new SessionState();
        this.callback = initCallback;

        if (callback != null) {
            channel = callback.getMetaData(context, "Channel");
            appKey = callback.getMetaData(context, "APPKEY");
            dataSendInterval = callback.getDataSendInterval();
        }
        else {
            channel = "";
            appKey = "";
            dataSendInterval = 0;
        }
    }

    /**
     * Calls after the first are ignored, so a second init with another callback has no effect
     * until release or clear runs.
     */
    public static void init(Context context, GalaxyInitCallback initCallback) {
        if (instance == null) {
            instance = new Galaxy(context, initCallback);
        }
    }

    /**
     * After this, every call acts as it did before init. A timeout task already posted still runs,
     * but does nothing unless init has run again. The remembered event map is kept.
     */
    static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Before init this answers true. After init it answers true only while the session state has
     * no session id.
     */
    static boolean canStartSession() {
        return !isInitialized() ? true : instance.sessionState.isSessionIdEmpty();
    }

    static SessionState getSessionState() {
        return !isInitialized() ? null : instance.sessionState;
    }

    static Context getContext() {
        return !isInitialized() ? null : instance.context;
    }

    static String getChannel() {
        return !isInitialized() ? null : instance.channel;
    }

    static String getAppKey() {
        return !isInitialized() ? null : instance.appKey;
    }

    static long getDataSendInterval() {
        return !isInitialized() ? 0 : instance.dataSendInterval;
    }

    /**
     * The callback fills the caller's map in place. Without init or a callback, the map is left as
     * it is.
     */
    static void fillUserInfo(Map<String, Object> params) {
        if (isInitialized() && instance.callback != null) {
            instance.callback.getUserInfo(instance.context, params);
        }
    }

    /**
     * Returns the text unchanged before init, and GalaxyUtil's encryption of it after.
     */
    public static String encode(String string) {
        if (isInitialized()) {
            return GalaxyUtil.encrypt(string);
        }
        return string;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Works before init too, as it only sets GalaxyLog's flag.
     */
    public static void setDebugMode(boolean isDebug) {
        GalaxyLog.debugEnabled = isDebug;
    }

    public static void onActivityStart(Activity activity) {
        if (isInitialized()) {
            // Only the change from 0 to 1 visible activities acts. For example: A starts (1), B
            // starts (2), A stops (1), B stops (0). Only A's start and B's stop do anything.
            int count = instance.sessionState.incrementCounter();
            if (count == 1) {
                // Cancelling a pending timeout means a return within 30 s of the last stop reports
                // no session end for that gap. A new "^" is still posted.
                EventDispatcher.getInstance().getHandler().removeCallbacks(instance.sessionTimeoutTask);
                EventDispatcher.dispatch(new EventSession("^").setForceSync(true));
                // reportOnce runs on the caller's thread, not on the dispatcher's.
                GalaxyUtil.reportOnce(instance.context);
            }
        }
    }

    public static void onActivityStop(Activity activity) {
        if (isInitialized()) {
            int count = instance.sessionState.decrementCounter();
            if (count == 0) {
                EventDispatcher.getInstance().getHandler().removeCallbacks(instance.sessionTimeoutTask);
                // Removing first keeps at most one timeout pending on the dispatcher's thread.
                EventDispatcher.getInstance().getHandler().postDelayed(instance.sessionTimeoutTask, 30000L);
                // The stop time is saved now, on the caller's thread, while the end event waits
                // for the timeout.
                instance.sessionState.saveEndTime(instance.context, GalaxyUtil.getCurrentTime());
            }
        }
    }

    /**
     * Unlike onActivityStart, this ignores the activity counter and posts "^" each time it is
     * called.
     */
    public static void onSessionResume() {
        if (isInitialized()) {
            EventDispatcher.dispatch(new EventSession("^").setForceSync(true));
            GalaxyUtil.reportOnce(instance.context);
        }
    }

    public static void onSessionPause() {
        if (isInitialized()) {
            // The remembered event's end is posted before "$", and the single dispatcher thread
            // keeps that order.
            flushRememberedEvent(false);
            EventDispatcher.dispatch(new EventSession("$").setForceSync(true));
        }
    }

    /**
     * An empty or null key drops the call without notice, as in every event call below.
     */
    public static void logEvent(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey));
        }
    }

    public static void logEventCount(String eventKey, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setCount(count));
        }
    }

    /**
     * Begin and end forms post the same key with send once set. They differ only in flush all:
     * false for begin, true for end.
     */
    public static void beginEvent(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setSendOnce(true).setFlushAll(false));
        }
    }

    public static void endEvent(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setSendOnce(true).setFlushAll(true));
        }
    }

    public static void logEventWithTag(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag));
        }
    }

    public static void logEventWithTagCount(String eventKey, String tag, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setCount(count));
        }
    }

    public static void beginEventWithTag(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setSendOnce(true).setFlushAll(false));
        }
    }

    public static void endEventWithTag(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setSendOnce(true).setFlushAll(true));
        }
    }

    /**
     * 和上一次触发的event对比, 如果和上一次event不同才记录之, 否则忽略此logEvent
     * 此接口可以多次调用, 根据event_key和tag都相同才视为相同event
     */
    private static final Map<String, String> rememberedEvent = new HashMap<String, String>();
    /**
     * Posts the new begin first; rememberEvent then posts the end of the previously remembered
     * pair. For example, ("page","a") then ("page","b") posts begin b, then end a, and remembers
     * b. Calling ("page","b") again posts nothing.
     */
    public static void beginEventIfChanged(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            if (!isSameEventAsLast(eventKey, tag)) { //不同才触发
                EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setSendOnce(true).setFlushAll(false));
                rememberEvent(eventKey, tag);
            }
        }
    }

    private static boolean isSameEventAsLast(String eventKey, String tag) {
        boolean isSame = false;
        // A null or empty tag never matches, so such a call always posts a new begin.
        if (isInitialized() && !TextUtils.isEmpty(eventKey) && !TextUtils.isEmpty(tag) && rememberedEvent != null) {
            String lastEventKey = "";
            if (rememberedEvent.containsKey("event_id")) {
                lastEventKey = rememberedEvent.get("event_id");
            }
            String lastTag = "";
            if (rememberedEvent.containsKey("event_tag")) {
                lastTag = rememberedEvent.get("event_tag");
            }
            if (eventKey.equals(lastEventKey) && tag.equals(lastTag)) {
                isSame = true;
            }
        }
        return isSame;
    }

    private static void rememberEvent(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            flushRememberedEvent(false); // 先刷新上一次记录的event
            rememberedEvent.put("event_id", eventKey);
            rememberedEvent.put("event_tag", tag);
        }
    }

    private static void flushRememberedEvent(boolean isForceSync) {
        String eventKey = "";
        String tag = "";
        if (rememberedEvent != null) {
            if (rememberedEvent.containsKey("event_id")) {
                eventKey = rememberedEvent.get("event_id");
            }
            if (rememberedEvent.containsKey("event_tag")) {
                tag = rememberedEvent.get("event_tag");
            }
            // An end is posted only when both the remembered key and the tag are non-empty.
            if (!TextUtils.isEmpty(eventKey) && !TextUtils.isEmpty(tag)) {
                // Passed true only by the timeout task, which runs 30000 ms after the last stop.
                // The -30000 ms delay matches the time that task subtracts from the session end.
                if (isForceSync) {
                    EventDispatcher.dispatch(
                            new EventSession(eventKey).setTag(tag).setSendOnce(true)
                            .setFlushAll(true).setDelay(-30000L));
                }
                else {
                    EventDispatcher.dispatch(
                            new EventSession(eventKey).setTag(tag).setSendOnce(true)
                            .setFlushAll(true));
                }
            }
        }
        // Cleared whether or not an end was posted, so the next beginEventIfChanged always begins
        // anew.
        rememberedEvent.clear();
    }

    public static void logEventParams(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params));
        }
    }

    public static void logEventParamsCount(String eventKey, Map<String, Object> params, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setCount(count));
        }
    }

    public static void beginEventParams(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setSendOnce(true).setFlushAll(false));
        }
    }

    public static void endEventParams(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setSendOnce(true).setFlushAll(true));
        }
    }

    /**
     * The Immediate forms differ from the plain ones only by setting force sync on the session.
     */
    public static void logEventImmediate(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setForceSync(true));
        }
    }

    public static void logEventCountImmediate(String eventKey, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setCount(count).setForceSync(true));
        }
    }

    public static void beginEventImmediate(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setSendOnce(true).setFlushAll(false).setForceSync(true));
        }
    }

    public static void endEventImmediate(String eventKey) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setSendOnce(true).setFlushAll(true).setForceSync(true));
        }
    }

    public static void logEventWithTagImmediate(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setForceSync(true));
        }
    }

    public static void logEventWithTagCountImmediate(String eventKey, String tag, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setCount(count).setForceSync(true));
        }
    }

    public static void beginEventWithTagImmediate(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setSendOnce(true).setFlushAll(false).setForceSync(true));
        }
    }

    public static void endEventWithTagImmediate(String eventKey, String tag) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setTag(tag).setSendOnce(true).setFlushAll(true).setForceSync(true));
        }
    }

    public static void logEventParamsImmediate(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setForceSync(true));
        }
    }

    public static void logEventParamsCountImmediate(String eventKey, Map<String, Object> params, int count) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setCount(count).setForceSync(true));
        }
    }

    public static void beginEventParamsImmediate(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setSendOnce(true).setFlushAll(false).setForceSync(true));
        }
    }

    public static void endEventParamsImmediate(String eventKey, Map<String, Object> params) {
        if (isInitialized() && !TextUtils.isEmpty(eventKey)) {
            EventDispatcher.dispatch(new EventSession(eventKey).setParams(params).setSendOnce(true).setFlushAll(true).setForceSync(true));
        }
    }

    public static void trackPage(String page, Map<String, Object> pageParams) {
        if (isInitialized() && !TextUtils.isEmpty(page)) {
            // A page visit posts a session without an event key, with the page name as its map
            // key.
            EventDispatcher.dispatch(new EventSession().setParams(pageParams).setMapKey(page));
        }
    }

    public static void sendUserParams(String identify, Map<String, Object> params) {
        // An empty identify drops the call; otherwise the params are posted with force sync.
        if (isInitialized() && !TextUtils.isEmpty(identify)) {
            //identify 暂时未使用
            EventDispatcher.dispatch(new EventSession().setParams(params).setForceSync(true));
        }
    }

    /**
     * Same as release.
     */
    public static void clear() {
        release();
    }

    /**
     * The app key given at init, or null before init.
     */
    public static String getAppId() {
        return getAppKey();
    }

    /**
     * Alias of encode, so the text comes back unchanged before init.
     */
    public static String encrypt(String value) {
        return encode(value);
    }

    /**
     * The doEvent forms are aliases of logEvent and logEventWithTag.
     */
    public static void doEvent(String eventKey) {
        logEvent(eventKey);
    }

    public static void doEvent(String eventKey, String tag) {
        logEventWithTag(eventKey, tag);
    }

    /**
     * The feedback calls go straight to FeedbackApi, without checking for init.
     */
    public static String createFeedback(String nickname, String content) {
        return FeedbackApi.createFeedback(nickname, content);
    }

    public static int appendFeedback(String feedbackId, String content) {
        return FeedbackApi.appendFeedback(feedbackId, content);
    }

    public static List<ReplyModel> fetchReplies(List<String> fids) {
        return FeedbackApi.fetchReplies(fids);
    }

    /**
     * Posted by onActivityStop to the dispatcher's thread. It reads the static instance rather
     * than the object that owns it, so it acts on whichever instance is current when it runs.
     */
    private Runnable sessionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (instance != null) {
                if (instance.callback != null) {
                    // The callback hears of the session end before any event is posted.
                    instance.callback.onSessionFinish(instance.context);
                }

                // The remembered event is ended next, and then "$" is posted dated 30000 ms back.
                // A task run at t+30000 after a stop at t reports about t as the end.
                flushRememberedEvent(true);

                //上报session结束
                EventDispatcher.dispatch(new EventSession("$", GalaxyUtil.getCurrentTime() - 30000L).setForceSync(true));
            }
        }
    };
}
