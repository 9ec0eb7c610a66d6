/*
 * Result holder with a request id, a CND_TYPE that starts as NULL, pull URLs and rules.
 */
package com.netease.neliveplayer.proxy;

import org.json.JSONArray;

public final class NEGslbOutParam {
	public String requestId;
	public CND_TYPE cndType = CND_TYPE.NULL;
	public JSONArray pullUrls;
	public TacticsRules rules;

    public enum CND_TYPE {
        NULL,
        WANGSU,
        DILIAN,
        SERVER_AUTO
    }

}
