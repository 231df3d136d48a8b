/*
 * Loads bitmaps by URL from the stored file copy, then from a shared soft-reference map. Otherwise
 * it downloads them on an AsyncTask whose result is saved to storage, cached in the map and handed
 * to an ImageCallback on the UI thread.
 */
package net.valvizo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncAPPImageLoader {

	private static HashMap<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncAPPImageLoader(Context context) {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public static void ClearCache(){
		imageCache.clear();
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String url);
	}

	/**
	 * Returns a bitmap when one is already in storage or in memory; otherwise returns null and
	 * reports later through imagecallback.
	 */
	public Bitmap loadDrawable(final String url, final ImageCallback imagecallback) {
		//首先查找SD卡
		Bitmap bitmap = Utils.getImageORIcon(url);
		if (bitmap == null) {
			//如果SD卡中没有，查找缓存
			if (imageCache.containsKey(url)) {
				SoftReference<Bitmap> softReference = imageCache.get(url);
				bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
			new ImageAsyncload(imagecallback).execute(url);
		}

		return bitmap;
	}
	
	private class ImageAsyncload extends AsyncTask<String, Integer, Bitmap>{
		String url = "";
		private ImageCallback imagecallback;
		
		public ImageAsyncload(ImageCallback imagecallback){
			this.imagecallback = imagecallback; 
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap_temp = null;
			// Kept in a field because onPostExecute, which runs after this, needs the URL for the
			// cache key and the callback.
			url = params[0];
	        try {
	            byte[] dt = Utils.getImage(params[0]);
	            if (dt!= null){
	            	bitmap_temp = BitmapFactory.decodeByteArray(dt, 0, dt.length);
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }	
			
	        return bitmap_temp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download gives null here, so the callback is not called and the caller
			// keeps whatever it showed before.
			if (result != null){
				final SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(result);
				Utils.storeImgSD(result, url);
				imageCache.put(url, softReference);
			    imagecallback.imageLoaded(result,url);
			}
		}
	}

}
