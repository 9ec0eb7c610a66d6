/*
 * Loads GifFrame images for URLs through three tiers, tried in order by getImageEx: an in-memory
 * map of soft references keyed by Tools.getMD5File(url), a local file cache in AdImgCache, and a
 * network request. Results go to a RequestImageListener, synchronously for memory and disk hits
 * and later for network loads. Concurrent network requests for one URL are merged in the loading
 * table, so only the first caller starts a request and all collected listeners are notified
 * together. The public getters are static synchronized, so their cache checks and table updates
 * don't interleave.
 */
package com.netease.ad.document;

import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.net.AdImageRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.pic.tool.JPGifDecoder;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.GetAdImageResponse;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ImageManager {
	/**缓存下来的 GifFrame */
private  static HashMap<String, SoftReference<GifFrame>> imageCache = new HashMap<String, SoftReference<GifFrame>>();
	
/**
 * Clears only the memory tier; local files and pending requests are untouched.
 */
public static void destroy(){
	if( imageCache != null ){
		imageCache.clear();
	}
}

public static void removeCache(GifFrame frame){
	try{
		if( imageCache == null || frame == null ){
			return;
		}
		String imageName = frame.imageName;
		if( imageName == null ){
			return;
		}
		
		// The key is taken as the last path segment of imageName, so this matches only when the
		// file is named by the same key that getImageEx uses.
		String[] sl = imageName.split( File.separator );
		if( sl == null || sl.length < 1 ){
			return;
		}
		
		String md5 = sl[sl.length - 1];
		AppLog.i( "remove cache md5:"+md5 );
		imageCache.remove( md5 );
	}catch(Exception ex){
		AppLog.e( "remveCache exception "+frame.imageName, ex );
	}
}

	public static synchronized void getImage1( final String url, RequestImageListener listener ) {
		ImageManager.getImage(url, listener);
	}
	
	//正在请求中的图片地址及其监听者
	private static Hashtable< String, ArrayList< RequestImageListener > > loading = new Hashtable< String, ArrayList< RequestImageListener > >();
	public static synchronized void getImage( String url, RequestImageListener listener ) {
		getImageEx(url, listener, true);
	}
	
	public static synchronized void getImageEx( final String url, RequestImageListener listener, final boolean bPrior ) {
		
		if( url == null ){
			return;
		}
		final String md5Key = Tools.getMD5File(url);
		SoftReference<GifFrame> reference = imageCache.get( md5Key );
		if (reference != null) {
			GifFrame frame = reference.get();
			if (frame != null ) {
				// A frame whose bitmap was recycled can't be drawn, so it is dropped and reloaded;
				// a frame with no bitmap still counts as a hit.
				if( frame.image == null || !frame.image.isRecycled() )	{
					if ( listener != null ) {
						listener.onRecievedImage( frame );
					}
					return;
				} else {
					AppLog.w( "image is not null, but iamge is recycled. "+frame.imageName );
					imageCache.remove( md5Key );
				}
			} else {
				// The garbage collector has cleared the soft reference, so the stale entry is
				// removed.
				imageCache.remove( md5Key );
			}
		}

		/******** 检查本地文件是否存在 ********/
		if( AdImgCache.getFileSize( AdImgCache.TYPE_ITEM_PIC, Tools.getMD5File(url)) != -1 ){
			
			// getFileSize returns -1 when no local file exists; otherwise the file is decoded on
			// the calling thread.
			InputStream gifInput = AdImgCache.getLocalImage( Tools.getMD5File(url));
			
			GifFrame localFrame = JPGifDecoder.getInstance().synDecode(Tools.inputStreamToBytes(gifInput), bPrior );
			
			if( localFrame != null ){
				if(localFrame.imageName == null){
					// A decoded frame without a name gets the local file path and the URL's
					// extension; removeCache later uses that path to find the key.
					localFrame.imageName = AdImgCache.getImgFilePath(url);
					localFrame.fileExt = Tools.getExt(url);
				}
			}
			
			if(gifInput != null){
				try {
					gifInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			reference = new SoftReference<GifFrame>(localFrame);			
			
			// A failed decode isn't cached, but the listener is still called, with null.
			if(localFrame != null){
				imageCache.put( Tools.getMD5File(url), reference);
			}
			if (listener != null) {
				listener.onRecievedImage( localFrame );
			}
		} else {
			// Pending requests are keyed by the raw url, while the memory cache uses the derived
			// key.
			ArrayList<RequestImageListener> oldlist = loading.get( url);
			if( oldlist != null ){
				// A later caller for the same url only joins the list; the contains check keeps
				// one listener from being notified twice.
				if( !oldlist.contains(listener) ){
					oldlist.add( listener );
				}
			} else {
				oldlist = new ArrayList<RequestImageListener>();
				// A null listener still starts the request, so the result gets cached.
				if( listener != null ) {
					oldlist.add( listener );
				}
				loading.put(url, oldlist );
				AdImageRequester airAdImageRequester = new AdImageRequester( url, bPrior );	
			
				airAdImageRequester.StartRequest( new IAdResponseListener() {
				
				@Override
				public void OnAdRequestComplete( AdResponse response ) {
					ArrayList<RequestImageListener> ll = loading.get( url );
					// The entry is removed before notifying, so a listener that asks for the same
					// url again hits the cache or starts a fresh request.
					loading.remove(url);
					if ( response.isSuccess() && ( response instanceof GetAdImageResponse) ) {
						GifFrame frame = ((GetAdImageResponse) response).gifFrame;
						SoftReference<GifFrame> wr = new SoftReference<GifFrame>(frame);	
						imageCache.put( md5Key, wr);
						
						for(int i=0, cnt=ll.size(); i<cnt; i++ ){
							RequestImageListener s = ll.get(i);
							if( s != null ){
								s.onRecievedImage(frame);	
							} 
						}
						
					}else {
						// On failure or an unexpected response type, every waiting listener gets
						// null and nothing is cached.
						for(int i=0, cnt=ll.size(); i<cnt; i++ ){
							RequestImageListener s = ll.get(i);
							if( s != null ){
								s.onRecievedImage(null);	
							} 
						}	
					}
					if( ll != null ){
						ll.clear();
					}
				} //  end of OnAdRequestComplete
			});
			}
				
		}
	}
}
