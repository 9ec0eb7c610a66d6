/*
 * Holds the current session id and start time in memory and mirrors them in shared preferences
 * under KEY_1 and KEY_2, with the stop time under KEY_3. Saving a new session or clearing one also
 * writes 0 as the stop time, so a stored stop time always belongs to the stored id. The load
 * methods read preferences, not memory, so they can describe a session from an earlier process.
 * All shared state is guarded by the instance monitor.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

class SessionState {
    private String sessionId;
    private long sessionTime;
    /**
     * A counter with a floor of zero, guarded by the same monitor as the synchronized methods.
     */
    private Integer counter = new Integer(0);

    public SessionState() {
    }

    // True while no session id is held, which is when EventSession.needsNewSession starts a new one.
    public synchronized boolean isSessionIdEmpty() {
        return TextUtils.isEmpty(this.sessionId);
    }

    public int decrementCounter() {
        synchronized (this) {
            // Decrementing at 0 leaves it at 0 and returns 0.
            if (this.counter > 0) {
                this.counter = this.counter - 1;
            }
            return this.counter;
        }
    }

    public int incrementCounter() {
        synchronized (this) {
            this.counter = this.counter + 1;
            return this.counter;
        }
    }

    public synchronized String getSessionId() {
        return this.sessionId;
    }

    public synchronized long getSessionTime() {
        return this.sessionTime;
    }

    public synchronized String newSession(Context context) {
        this.sessionId = SessionState.generateSessionId();
        // The start time is kept in memory for "$" durations and saved for endStoredSession after
        // a restart.
        this.sessionTime = GalaxyUtil.getCurrentTime();
        SessionState.saveSession(context, this.sessionId, this.sessionTime);
        return this.sessionId;
    }

    public synchronized void saveEndTime(Context context, long endTime) {
        SessionState.putEndTime(context, endTime);
    }

    public synchronized String loadSessionId(Context context) {
        return SessionState.readSessionId(context);
    }

    public synchronized long loadSessionTime(Context context) {
        return SessionState.readSessionTime(context);
    }

    public synchronized long loadEndTime(Context context) {
        return SessionState.readEndTime(context);
    }

    public synchronized void clearSession(Context context) {
        // Only the id is nulled; the start time stays in memory, while preferences get an empty id
        // and 0 for both times.
        this.sessionId = null;
        SessionState.saveSession(context, "", 0L);
    }

    private static void saveSession(Context context, String sessionId, long sessionTime) {
        SharedPreferences.Editor editor = GalaxyUtil.getPrefs(context).edit();
        editor.putString(PrefKeys.KEY_1, sessionId);
        editor.putLong(PrefKeys.KEY_2, sessionTime);
        // Resetting the stop time ensures a stop recorded for an older session is never paired
        // with this id.
        editor.putLong(PrefKeys.KEY_3, 0L);
        editor.commit();
    }

    private static void putEndTime(Context context, long endTime) {
        SharedPreferences.Editor editor = GalaxyUtil.getPrefs(context).edit();
        editor.putLong(PrefKeys.KEY_3, endTime);
        editor.commit();
    }

    private static String readSessionId(Context context) {
        return GalaxyUtil.getPrefs(context).getString(PrefKeys.KEY_1, "");
    }

    private static long readSessionTime(Context context) {
        return GalaxyUtil.getPrefs(context).getLong(PrefKeys.KEY_2, 0L);
    }

    private static long readEndTime(Context context) {
        return GalaxyUtil.getPrefs(context).getLong(PrefKeys.KEY_3, 0L);
    }

    /**
     * Returns six random letters followed by the current time in milliseconds.
     */
    private static String generateSessionId() {
        long time = System.currentTimeMillis();
        return SessionState.randomLetters(6) + String.valueOf(time);
    }

    private static String randomLetters(int len) {
        char[] values = new char[len];
        Random rand = new Random();
        // Each character code falls in 97 to 105, nine possible values.
        for (int i = 0; i < len; ++i) {
            values[i] = (char)(rand.nextInt(9) + 97);
        }
        return new String(values);
    }
}
