/*
 * Keeps the shared favorite URL set, FavoriteModel.FAVORITE_URLS_SET, in step with Volley replies
 * from the favorites server. Sync deletes local favorites and replaces the whole set with the
 * server's "data" list, while Urls only merges that list into the set. Add and Del change one url
 * and then tell an optional Handler which change happened. Every listener first checks
 * ModelUtils.getRequestStatus; on failure it shows the server's "msg" as a toast and leaves the
 * set untouched.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.request.VolleyResponseListener;
import com.netease.money.log.LogTimber;

import java.util.List;
import java.util.Map;

public class FavoriteResponse {

	/**
	 * Message codes for Handler.sendEmptyMessage, so the receiver can tell whether the url was
	 * added or removed.
	 */
	public static final int ADD = 1;
	public static final int DEL = 2;

	public static class Sync extends VolleyResponseListener<Map<String, Object>> {
		private Context mContext = null;

		public Sync(Context context) {
			mContext = context;
		}

		@Override
		public void onResponse(Map<String, Object> rs) {
			if (ModelUtils.getRequestStatus(rs)) {
				FavoriteModel.delAllLocalFavorite(mContext);
				// The set is cleared before the refill so it holds exactly the server's list;
				// without the clear, urls removed on the server would stay marked. The "data"
				// entry is expected to hold a list of url strings.
				FavoriteModel.FAVORITE_URLS_SET.clear();
				FavoriteModel.FAVORITE_URLS_SET.addAll((List<String>) rs.get("data"));
			} else {
				Toast.makeText(mContext, ModelUtils.getStringValue(rs, "msg"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public static class Del extends VolleyResponseListener<Map<String, Object>> {
		private Context mContext = null;
		private String url;
		private Handler mHandler;

		public Del(Context context, String url, Handler mHandler) {
			mContext = context;
			this.url = url;
			this.mHandler = mHandler;
		}

		@Override
		public void onResponse(Map<String, Object> rs) {
			// The url leaves the set only after the server confirms, so a failed request keeps it
			// marked as a favorite.
			if (ModelUtils.getRequestStatus(rs)) {
				// The shared set is only changed on success. The handler is optional, so callers
				// that don't need a notice may pass null.
				Toast.makeText(mContext, R.string.favorite_del_ok, Toast.LENGTH_SHORT).show();
				FavoriteModel.FAVORITE_URLS_SET.remove(url);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(DEL);
				}
			} else {
				Toast.makeText(mContext, ModelUtils.getStringValue(rs, "msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static class Add extends VolleyResponseListener<Map<String, Object>> {

		private Context mContext = null;
		private String url;
		private Handler mHandler;

		public Add(Context context, String url, Handler mHandler) {
			mContext = context;
			this.url = url;
			this.mHandler = mHandler;
		}

		@Override
		public void onResponse(Map<String, Object> rs) {
			if (ModelUtils.getRequestStatus(rs)) {
				Toast.makeText(mContext, R.string.favorite_add_ok, Toast.LENGTH_SHORT).show();
				// Mirrors Del: the url enters the set only after the server confirms the add.
				FavoriteModel.FAVORITE_URLS_SET.add(url);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(ADD);
				}
			} else {
				Toast.makeText(mContext, ModelUtils.getStringValue(rs, "msg"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unlike Sync, this listener merges the server list into the set without clearing it, so
	 * existing entries stay. It is also the error listener, and a network error is only logged.
	 */
	public static class Urls implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

		private Context mContext = null;

		public Urls(Context context) {
			mContext = context;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			LogTimber.e("VolleyError %s", error.getCause());
		}

		@Override
		public void onResponse(Map<String, Object> rs) {
			if (ModelUtils.getRequestStatus(rs)) {
				FavoriteModel.FAVORITE_URLS_SET.addAll((List<String>) rs.get("data"));
			} else {
				Toast.makeText(mContext, ModelUtils.getStringValue(rs, "msg"), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
