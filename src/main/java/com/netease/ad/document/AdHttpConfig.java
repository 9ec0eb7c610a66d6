/*
 * Static HTTP settings for the SDK's requests: a base server URL, extra headers and extra GET
 * parameters, all guarded by the shared lock sem. Setters copy only non-empty entries into the
 * shared maps. Getters return fresh copies made under the lock, so callers can change them without
 * touching shared state.
 */
package com.netease.ad.document;

import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;

public class AdHttpConfig {
public static HashMap<String, String> httpHeaders = null;
public static HashMap<String, String> httpGetParams = null;
public static String ServerURL = null;
public static Object sem = new Object();
public static boolean bSetHeader=false;

public static HttpClient gProxyHttpClient = null;	
public static boolean gbOnlyWifi=false;

/**
 * When gbOnlyWifi is false the network always counts as usable; otherwise it is usable only while
 * DeviceInfo reports Wi-Fi.
 */
public static boolean canUseNet() {
	return gbOnlyWifi?DeviceInfo.isWifi():true;
}

public static void setProxyHttpClient(HttpClient hc) {
	gProxyHttpClient=hc;
}

/**
 * Skips any entry whose key or value Tools.isEmpty rejects, so blank headers or parameters are
 * never stored.
 */
private static void checkEmptyAdd(HashMap<String, String> source,HashMap<String, String> target)
{
	Set<Map.Entry<String, String>> sets 
	  = source.entrySet();
	Iterator<Map.Entry<String, String>> it = sets.iterator();
	while(it.hasNext())
	{
		Map.Entry<String, String> unit=it.next();
		String key=unit.getKey();
		String value=unit.getValue();
		
		if(Tools.isEmpty(key) || Tools.isEmpty(value))
			continue;
		target.put(key,value);
	}
}

public static void setServerUrl(String strServerUrl)
{
	StringBuffer tmpStrBuf=new StringBuffer();
	if(!strServerUrl.contains("http://") && !strServerUrl.contains("https://"))
		tmpStrBuf.append("http://");
	tmpStrBuf.append(strServerUrl);
	if(strServerUrl.charAt(strServerUrl.length()-1)!='/')
		tmpStrBuf.append("/");
	
	synchronized(sem)
	{
		ServerURL=tmpStrBuf.toString();
	}
}
	
/**
 * Replaces the whole header set rather than merging; bSetHeader records that headers have been set
 * at least once.
 */
public static void setHttpHeaders(HashMap<String, String> httpHeaders)
{
	synchronized(sem)
	{
		if(AdHttpConfig.httpHeaders==null)
		{
			AdHttpConfig.httpHeaders=new HashMap<String, String>();		
		}	
		
		AdHttpConfig.httpHeaders.clear();
		
		checkEmptyAdd(httpHeaders,AdHttpConfig.httpHeaders);
		bSetHeader=true;
	}
}
public static void setHttpGetParam(HashMap<String, String> params)
{
	synchronized(sem)
	{
		if(AdHttpConfig.httpGetParams==null)
		{
			AdHttpConfig.httpGetParams=new HashMap<String, String>();
		}

		AdHttpConfig.httpGetParams.clear();

		checkEmptyAdd(params,AdHttpConfig.httpGetParams);
	}
}
/**
 * Returns null until setServerUrl has run.
 */
public static String getServerURL()
{
	synchronized(sem)
	{
		String strUrl=null;
		if(ServerURL!=null)
			strUrl=new String(ServerURL);
		return strUrl;
	}
}
/**
 * Returns null before any setHttpHeaders call, and a separate copy after it.
 */
public static HashMap<String,String> getHeaders()
{
	synchronized(sem)
	{
		HashMap<String,String> newHeader=null;
		if(httpHeaders!=null)
		{
			newHeader=new HashMap<String,String>();
			newHeader.putAll(httpHeaders);
		}
		return newHeader;
	}
}
public static HashMap<String,String> getParams()
{
	synchronized(sem)
	{
		HashMap<String,String> newParams=null;
		if(httpGetParams!=null){
			newParams=new HashMap<String,String>();
			newParams.putAll(httpGetParams);
		}
		
		return newParams;
	}
}
}
