package com.netease.galaxy;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Public face of the analytics SDK: the app starts it, reports events and activity starts and
 * stops here; the work is done by Galaxy2 and the event sessions it dispatches.
 */
public class Galaxy {

    public static void init(Context context, GalaxyInitCallback callback) {
        Galaxy2.init(context, callback);
    }

    public static void clear() {
        Galaxy2.release();
    }

    /**
     * The app key given at init, or null before init.
     */
    public static String getAppId() {
        return Galaxy2.getAppKey();
    }

    public static String encrypt(String value) {
        return Galaxy2.encode(value);
    }

    public static void doEvent(String eventKey) {
        Galaxy2.logEvent(eventKey);
    }

    public static void doEvent(String eventKey, String tag) {
        Galaxy2.logEventWithTag(eventKey, tag);
    }

    /**
     * Galaxy2 counts visible activities up in onActivityPaused and down in onActivityResumed: the
     * first start opens the session, the last stop ends it after a delay.
     */
    public static void onActivityStart(Activity activity) {
        Galaxy2.onActivityPaused(activity);
    }

    public static void onActivityStop(Activity activity) {
        Galaxy2.onActivityResumed(activity);
    }

    public static String createFeedback(String nickname, String content) {
        return FeedbackApi.createFeedback(nickname, content);
    }

    public static int appendFeedback(String feedbackId, String content) {
        return FeedbackApi.appendFeedback(feedbackId, content);
    }

    public static List<ReplyModel> fetchReplies(List<String> fids) {
        return FeedbackApi.fetchReplies(fids);
    }
}
