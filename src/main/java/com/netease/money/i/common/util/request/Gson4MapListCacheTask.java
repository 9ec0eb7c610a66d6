/*
 * Parses a response string into a list of maps, using the Gson instance from getGson, then hands
 * the list to an overridable hook. If either step throws, parse returns null.
 */
package com.netease.money.i.common.util.request;

import android.content.Context;

import com.netease.money.i.common.util.GsonUtils;

import java.util.List;
import java.util.Map;

public class Gson4MapListCacheTask extends CacheTask<List<Map<String, Object>>> {

    public Gson4MapListCacheTask(Context application, String url, CacheTask.CacheTaskResponse response) {
        super(application, url, response);
    }

    @Override
    protected List<Map<String, Object>> parse(String response) {
        List<Map<String, Object>> resultList = null;
        try {
            resultList = GsonUtils.getMapList(getGson(), response);
            dealResultMapList(resultList);
        } catch (Exception e) {
            // any parse or post-processing failure yields no result
            resultList = null;
        }
        return resultList;
    }
    
    /**
     * Empty by default. Overrides may edit the list in place, and a throw here makes parse return
     * null, just as a malformed response does.
     */
    protected void dealResultMapList(List<Map<String, Object>> resultList) {
        
    }
}
