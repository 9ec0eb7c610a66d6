/*
 * Holds the app's single Volley request queue and image loader as static state, and adds queuing,
 * cancelling and error toasts on top of them. init must run first, because it stores the context
 * for error toasts and builds the queue every other method uses. The image loader is built lazily
 * on that queue.
 */
package com.netease.money.i.common.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.netease.money.i.R;
import com.netease.money.utils.PathUtil;

import java.io.File;

public class VolleyUtils {
	
	private static final String DEFAULT_CACHE_DIR = "imoney_volley";

	private static RequestQueue mRequestQueue;

	private static ImageLoader mImageLoader;
	
	private static Context context;
	
	public static void init(final Context context) {
		VolleyUtils.context = context;
		// Passing null makes newRequestQueue supply its default HTTP stack.
		mRequestQueue = newRequestQueue(context, null);		
		mRequestQueue.start();
	}
	
	private static RequestQueue newRequestQueue(final Context context, HttpStack stack) {
        if (stack == null) {
        	stack = new HurlStackFix();
        }

        BasicNetwork network = new BasicNetwork(stack);
        File cacheDir = PathUtil.getDiskCacheDir(context, DEFAULT_CACHE_DIR);
        // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes, and the last argument sets
        // six network dispatcher threads.
        return new RequestQueue(new DiskBasedCacheEx(cacheDir, 50 * 1024 * 1024), network, 6);
    }
	
	/**
	 * Image loader on the app's queue, with the pictures of the last few screens kept in memory.
	 */
	public static synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
				// The limit is counted in bytes because sizeOf returns each bitmap's byte count.
				// At 4 * 1024 * 1024 = 4,194,304, one 1000x1000 ARGB_8888 bitmap (4,000,000 bytes)
				// nearly fills it and evicts older entries.
				private final android.util.LruCache<String, android.graphics.Bitmap> cache =
						new android.util.LruCache<String, android.graphics.Bitmap>(4 * 1024 * 1024) {
							@Override
							protected int sizeOf(String key, android.graphics.Bitmap value) {
								return value.getByteCount();
							}
						};

				@Override
				public android.graphics.Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, android.graphics.Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/**
	 * 显示网络请求错误
	 * 
	 * @param error VolleyError对象
	 */
	public static void showVolleyError(final VolleyError error){
		// Only network and timeout errors show a toast; any other VolleyError is ignored here.
		if (error instanceof NetworkError || error instanceof TimeoutError) {
			Toast.makeText(context, R.string.error_network_no_connection, Toast.LENGTH_SHORT).show(); 	
		}
	}
	
	/**
	 * 加入网络请求队列
	 */
	public static void addRequest(final Request<?> request) {
		mRequestQueue.add(request);
	}
	
	/**
	 * 取消网络请求
	 */
	public static void cancelRequest(final String askCode) {
		// Cancels every pending request whose tag equals askCode, so requests must be tagged with
		// that same value.
		mRequestQueue.cancelAll(askCode);
	}
	
	/**
	 * 取消网络请求
	 */
	public static void cancelRequest(final RequestQueue.RequestFilter filter) {
		mRequestQueue.cancelAll(filter);
	}
}
