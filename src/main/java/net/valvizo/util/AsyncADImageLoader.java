/*
 * Loads bitmaps by URL. It looks first at the stored file copy through Utils.getImageORIcon, then
 * at an in-memory map of soft references, and last downloads through Utils.getImage. The
 * asynchronous path returns null at once and only writes the downloaded image to storage, so a
 * later call finds it there. The synchronous path downloads on the caller's thread and returns the
 * result.
 */
package net.valvizo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncADImageLoader {

	/**
	 * Static, so every instance shares it, and each constructor replaces it with an empty map.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncADImageLoader(Context context) {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public static void ClearCache(){
		imageCache.clear();
	}

	public Bitmap loadDrawable(final String url) {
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
			// No callback is passed, so the caller gets null now and must ask again after the task
			// has finished.
			new ImageAsyncload().execute(url);
		}

		return bitmap;
	}
	
	public Bitmap loadDrawableSync(final String url) {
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
			// Runs the download on the calling thread, and any exception is printed while bitmap
			// stays null.
			try {
				byte[] dt = Utils.getImage(url);
				if (dt!= null){
					Bitmap bitmap_temp = BitmapFactory.decodeByteArray(dt, 0, dt.length);
					Utils.storeImgSD(bitmap_temp, url);
					bitmap = bitmap_temp;
				}
			} catch (Exception e) {
	            e.printStackTrace();
			}	
		}

		return bitmap;
	}
	
	private class ImageAsyncload extends AsyncTask<String, Integer, Bitmap>{
		String url = "";
		
		public ImageAsyncload(){
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap_temp = null;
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
			if (result != null){
				final SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(result);
				Utils.storeImgSD(result, url);
			}
		}
	}

}
