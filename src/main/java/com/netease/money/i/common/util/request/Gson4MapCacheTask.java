/*
 * Parses a response string into a JSON-style map with GsonUtils, then passes the map to an
 * overridable hook. The parse method returns null whenever either step throws.
 */
package com.netease.money.i.common.util.request;

import android.content.Context;

import com.netease.money.i.common.util.GsonUtils;

import java.util.Map;

public class Gson4MapCacheTask extends CacheTask<Map<String, Object>> {

    public Gson4MapCacheTask(Context application, String url, CacheTask.CacheTaskResponse response) {
        super(application, url, response);
    }

    @Override
    protected Map<String, Object> parse(String response) {
        Map<String, Object> resultMap = null;
        try {
            resultMap = GsonUtils.getMap(response);
            dealResultMap(resultMap);
        } catch (Exception e) {
            // any parse or post-processing failure yields no result
            resultMap = null;
        }
        return resultMap;
    }
    
    /**
     * Empty by default. Subclasses can change the map in place here, but this runs inside parse's
     * try block, so any exception it throws discards the whole result.
     */
    protected void dealResultMap(Map<String, Object> resultMap) {
        
    }

}
