/*
 * Loads a head image. One fixed file under Utils.ICON_FILE_ROOT is checked first, then a shared
 * soft-reference map keyed by URL, and otherwise the URL is downloaded on an AsyncTask. A
 * downloaded image is cached by URL, written over that same fixed file and passed to the
 * ImageCallback, so once the file exists each later call returns it whatever URL is asked for.
 */
package net.valvizo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
	/**
	 * Static and shared by every instance; each constructor replaces it with an empty map.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncImageLoader(Context context) {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public static void ClearCache(){
		imageCache.clear();
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String url);
	}

	public Bitmap loadDrawable(final String url, final ImageCallback imagecallback) {
		Bitmap bitmap = getUseerHead();
		if (bitmap == null) {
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
	
	private Bitmap getUseerHead() {
		String useFile = Utils.ICON_FILE_ROOT + "head" + "100001" + ".jpg";// 以id保存头像
		File file = new File(useFile);
		// decodeFile gives null when the file is missing or cannot be decoded, which sends
		// loadDrawable on to the cache.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
	
	private void storeInSD(Bitmap picHead) {
		File file = new File(Utils.ICON_FILE_ROOT);
		// mkdir creates only the last directory level, so the parent of ICON_FILE_ROOT must
		// already exist for the write to succeed.
		if (!file.exists()) {
			file.mkdir();
		}
		File filefile = new File(file, "head" + "100001" + ".jpg");// 以id保存头像

		try {
			filefile.createNewFile();
			FileOutputStream fileoutputstream = new FileOutputStream(filefile);
			// FileOutputStream truncates an existing file, so each download replaces the previous
			// image; the JPEG quality is 50 on a scale of 0 to 100.
			picHead.compress(Bitmap.CompressFormat.JPEG, 50, fileoutputstream);
			fileoutputstream.flush();
			fileoutputstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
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
				imageCache.put(url, softReference);
				storeInSD(result);
			    imagecallback.imageLoaded(result,url);
			}
		}
	}

}
