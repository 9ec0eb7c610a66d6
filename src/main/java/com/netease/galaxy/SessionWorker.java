/*
 * Runs one event step as a Runnable under the global LOCK: run asks the overridable hooks whether
 * the event ends the session, needs a new one or starts one, then calls onSessionEnd, onNewSession
 * and onRecordEvent in that order of choice, and onFinish runs in every case. The static helpers
 * read and write JSON values along a path of keys and return 0, "" or null rather than throw.
 * Session JSON is persisted in one private file named "galaxy_session", whatever the session id,
 * and a map of soft references keyed by session id caches parsed copies. Callers get the cached
 * instance itself, so the changes they make before saveSession are already visible to other cache
 * readers.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SessionWorker
implements Runnable {
    /**
     * Shared with EventSession's send-once cache; Java monitors are reentrant, so a worker started
     * inside run on the same thread does not block.
     */
    static final Object LOCK = new Object();
    /**
     * Soft references let the garbage collector drop a cached session under memory pressure, after
     * which loadSession parses the file again.
     */
    private static final Map<String, SoftReference<JSONObject>> sessionCache = new HashMap();

    public SessionWorker() {
    }

    public final Context getContext() {
        return Galaxy.getContext();
    }

    @Override
    public final void run() {
        synchronized (LOCK) {
            try {
                // An end event with no session open does nothing but run onFinish.
                if (this.isSessionEnd()) {
                    if (!this.needsNewSession()) {
                        this.onSessionEnd();
                    }
                } else {
                    // Opening a session falls through to the record step, so the event that
                    // triggered it is stored in the new session.
                    if (this.needsNewSession()) {
                        this.onNewSession();
                    } else if (this.isSessionStart()) {
                        return;
                    }
                    // Hooks without a session key record nothing.
                    if (!TextUtils.isEmpty(this.getSessionKey())) {
                        this.onRecordEvent();
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            finally {
                try {
                    // onFinish has its own catch so its failure cannot escape run.
                    this.onFinish();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    protected boolean isSessionStart() {
        return false;
    }

    protected boolean isSessionEnd() {
        return false;
    }

    protected String getSessionKey() {
        return null;
    }

    /**
     * By default every run counts as opening a session.
     */
    protected boolean needsNewSession() {
        return true;
    }

    protected void onSessionEnd() {
    }

    protected void onNewSession() {
    }

    protected void onRecordEvent() {
    }

    protected void onFinish() {
        // A null key, which is the default, empties the whole cache.
        SessionWorker.clearSessionsExcept(this.getSessionKey());
    }

    static int getInt(JSONObject jsonObject, String ... keys) {
        Object object = SessionWorker.getValue(jsonObject, 0, keys);
        // Missing keys, broken paths and non-numeric values all read as 0.
        return object != null && object instanceof Number ? ((Number)object).intValue() : 0;
    }

    static long getLong(JSONObject jSONObject, String ... keys) {
        Object object = SessionWorker.getValue(jSONObject, 0, keys);
        return object != null && object instanceof Number ? ((Number)object).longValue() : 0L;
    }

    static String getString(JSONObject jSONObject, String ... keys) {
        Object object = SessionWorker.getValue(jSONObject, 0, keys);
        // A missing value or broken path reads as ""; other values, numbers included, come back as
        // their toString.
        return object == null ? "" : object.toString();
    }

    static JSONObject getJSONObject(JSONObject jSONObject, String ... keys) {
        Object object = SessionWorker.getValue(jSONObject, 0, keys);
        return object != null && object instanceof JSONObject ? (JSONObject)object : null;
    }

    static JSONArray getJSONArray(JSONObject jSONObject, String ... keys) {
        Object object = SessionWorker.getValue(jSONObject, 0, keys);
        return object != null && object instanceof JSONArray ? (JSONArray)object : null;
    }

    static void putValue(JSONObject jSONObject, Object object, String ... keys) {
        SessionWorker.putAt(jSONObject, object, 0, keys);
    }

    static void mergeJson(JSONObject target, JSONObject source) {
        Object object;
        if (target != null && source != null) {
            // putOpt skips null values, so only present keys are copied, and each one overwrites
            // the target's key of the same name.
            Iterator iterator = source.keys();
            while (iterator.hasNext()) {
                try {
                    object = (String)iterator.next();
                    target.putOpt((String)object, source.opt((String)object));
                }
                catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves a key path, for example ("a","b") on {"a":{"b":5}} gives 5; a missing intermediate
     * object, an empty final key or an out-of-range index gives "", while a missing final key
     * gives null from opt.
     */
    private static Object getValue(JSONObject jSONObject, int n, String[] keys) {
        // each key but the last descends one level; the last key is looked up on the innermost object
        return jSONObject != null && keys != null && n >= 0 && n < keys.length ? (n != keys.length - 1 ? SessionWorker.getValue(jSONObject.optJSONObject(keys[n]), n + 1, keys) : (TextUtils.isEmpty(keys[n]) ? "" : jSONObject.opt(keys[n]))) : "";
    }

    private static void putAt(JSONObject jSONObject, Object object, int n, String[] keys) {
        if (jSONObject != null && keys != null) {
            if (n >= 0 && n < keys.length) {
                if (n == keys.length - 1) {
                    // An empty final key writes nothing.
                    if (!TextUtils.isEmpty(keys[n])) {
                        try {
                            jSONObject.put(keys[n], object);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    try {
                        JSONObject existing;
                        // An intermediate key that is missing or not an object is replaced by a
                        // new object, so putValue(json, 3, "x", "y") on {} gives {"x":{"y":3}}.
                        JSONObject child = existing = jSONObject.optJSONObject(keys[n]);
                        if (existing == null) {
                            child = new JSONObject();
                            jSONObject.put(keys[n], child);
                        }
                        SessionWorker.putAt(child, object, n + 1, keys);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    static JSONObject loadSession(Context context, String sessionId) {
        JSONObject jsonObject = null;
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionId)) {
                jsonObject = null;
            } else {
                // A cache hit returns the same object that was saved, without reading the file.
                SoftReference<JSONObject> reference = sessionCache.get(sessionId);
                if (reference != null) {
                    jsonObject = reference.get();
                }
                if (jsonObject == null) {
                    try {
                        // The single file is read whatever id is asked for, so the result may hold
                        // a different "s"; callers that care compare it.
                        String content = SessionWorker.readSessionFile(context);
                        if (!TextUtils.isEmpty(content)) {
                            jsonObject = new JSONObject(content);
                        }
                    }
                    catch (Exception exception) {
                        // an unreadable session file yields no session
                    }
                    // Content that cannot be read or parsed yields null and removes the stale
                    // cache entry.
                    if (jsonObject == null) {
                        sessionCache.remove(sessionId);
                    } else {
                        sessionCache.put(sessionId, new SoftReference<JSONObject>(jsonObject));
                    }
                }
            }
            return jsonObject;
        }
    }

    static void saveSession(Context context, String sessionId, JSONObject jsonObject) {
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(sessionId) && jsonObject != null) {
                SoftReference<JSONObject> reference = sessionCache.get(sessionId);
                // The cache is re-pointed only when it holds a different object, then the whole
                // JSON replaces the file.
                if ((reference != null ? reference.get() : null) != jsonObject) {
                    sessionCache.put(sessionId, new SoftReference<JSONObject>(jsonObject));
                }
                try {
                    SessionWorker.writeSessionFile(context, sessionId, jsonObject.toString());
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return;
        }
    }

    static void clearSessionsExcept(String keptSessionId) {
        synchronized (LOCK) {
            // An empty id empties the whole cache.
            if (TextUtils.isEmpty(keptSessionId)) {
                sessionCache.clear();
                return;
            }
            Iterator<Map.Entry<String, SoftReference<JSONObject>>> iterator = sessionCache.entrySet().iterator();
            while (iterator.hasNext()) {
                String sessionId = iterator.next().getKey();
                if (keptSessionId.equals(sessionId)) continue;
                iterator.remove();
            }
            return;
        }
    }

    static String getFileName() {
        return "galaxy_session";
    }

    static boolean deleteSessionFile(Context context) {
        // Reports true whether or not a file was there to delete.
        context.deleteFile(SessionWorker.getFileName());
        return true;
    }

    static String readSessionFile(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        Scanner scanner = null;
        try {
            scanner = new Scanner(context.openFileInput(SessionWorker.getFileName()));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Non-empty lines are joined with no separator; a missing file gives "", and a
                // read error keeps the text read so far.
                if (TextUtils.isEmpty(line)) continue;
                stringBuilder.append(line);
            }
        }
        catch (Exception exception) {
            // a missing or unreadable file yields what was read so far
        }
        finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return stringBuilder.toString();
    }

    static void writeSessionFile(Context context, String sessionId, String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(sessionId)) {
            FileOutputStream fileOutputStream = null;
            try {
                // MODE_PRIVATE replaces the file's earlier content, so each save stores exactly
                // one session JSON.
                fileOutputStream = context.openFileOutput(SessionWorker.getFileName(), Context.MODE_PRIVATE);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.flush();
            }
            catch (Exception exception) {
                // write failures are ignored
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException iOException) {
                        // ignored
                    }
                }
            }
        }
    }
}
