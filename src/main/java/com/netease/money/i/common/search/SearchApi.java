/*
 * Runs stock keyword searches over HTTP. search builds a GET URL from the encoded keyword and a
 * market filter, wraps it in a SearchRequest and queues it through VolleyUtils. When the response
 * arrives, SearchRequest decodes the body as UTF-8, strips a JSONP callback wrapper and parses the
 * remaining JSON array into StockSearchInfo objects, handing each element to
 * SearchModelDeserializer. The list or a ParseError goes back through the listener pair given to
 * search.
 */
package com.netease.money.i.common.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.dao.StockSearchInfo;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SearchApi {

  private static SearchApi searchApi;
  private Context mContext;

  private SearchApi(Context context) {
    mContext = context;
  }

  /**
   * Lazily creates one shared instance; the Context from the first call is kept, and contexts
   * passed on later calls are ignored.
   */
  public static SearchApi get(Context context) {
    if (searchApi != null) return searchApi;

    synchronized (SearchApi.class) {
      if (searchApi != null) return searchApi;
      searchApi = new SearchApi(context);
      return searchApi;
    }
  }


  public void search(String keyword, String filterType,Response.Listener<List<StockSearchInfo>> listener,
                  Response.ErrorListener errorListener){
    String url;
    // Encoding first keeps spaces, ampersands and non-ASCII text from breaking the query string.
    keyword = Uri.encode(keyword);
    // An empty or null filterType falls back to the fixed market list, and the count is always 10,
    // so "abc" with no filter gives word=abc&count=10&type=HS,HK,US,IDX,MYFN.
    if (TextUtils.isEmpty(filterType))
      url = String.format("http://quotes.example/stocksearch/json.do?word=%s&count=%d&type=%s"
            ,keyword,10,"HS,HK,US,IDX,MYFN");
    else
       url = String.format("http://quotes.example/stocksearch/json.do?word=%s&count=%d&type=%s"
               ,keyword,10,filterType);

    SearchRequest request = new SearchRequest(mContext,Request.Method.GET,url,null,listener,errorListener);
    VolleyUtils.addRequest(request);
  }

  private static class SearchModelDeserializer implements JsonDeserializer<StockSearchInfo> {
    private Gson gson;

    public SearchModelDeserializer() {
      gson = new Gson();
    }

    @Override
    public StockSearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
      StockSearchInfo result = null;
      try {
        // Uses its own plain Gson rather than the context, whose Gson has this adapter registered
        // and would call back into it; the plain instance also ignores the Expose-only rule of the
        // request's Gson. A parse failure is printed and yields null, so the list can hold null
        // entries.
        result = gson.fromJson(json, typeOfT);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }
  }

  private static class SearchRequest extends BaseRequest<List<StockSearchInfo>> {

    private Gson gson;

    public SearchRequest(Context context, int method, String url, Map<String, String> params,
            Response.Listener<List<StockSearchInfo>> listener, Response.ErrorListener errorListener) {
      super(context, method, url,null ,params, true, listener,errorListener);

      GsonBuilder gb = new GsonBuilder();
      gb.excludeFieldsWithoutExposeAnnotation();
      gb.registerTypeAdapter(StockSearchInfo.class, new SearchModelDeserializer());
      gson = gb.create();
    }

    @Override
    protected Response<List<StockSearchInfo>> parseNetworkResponse(NetworkResponse response) {
      Response deliverResponse;

      try {
        String json = new String(response.data, "utf-8");
        Type type = new TypeToken<List<StockSearchInfo>>(){}.getType();
        json = removeJsonp(json);
        // removeJsonp must run before parsing because the wrapped text is not valid JSON; any
        // exception here, including a malformed array, becomes a ParseError below.
        List<StockSearchInfo> result = gson.fromJson(json, type);

        deliverResponse = Response.success(result, getCacheEntry(response));
      } catch (Exception e) {
        deliverResponse = Response.error(new ParseError(e));
      }

      return deliverResponse;
    }

    protected String removeJsonp(String str) {
      String jsonPrefix = "_ntes_stocksearch_callback(";
      String result = str;
      if (str.startsWith(jsonPrefix)) {
        // Drops the prefix and exactly one trailing character, so
        // "_ntes_stocksearch_callback([...])" becomes "[...]"; text without the prefix passes
        // through unchanged.
        result = str.substring(jsonPrefix.length(), str.length() - 1);
      }
      return result;
    }
  }

}
