/*
 * Shows one recommended app's detail screen and lets the user download and install its APK. Intent
 * extras fill the header at once, then GetAppDetailTask fetches the description, rating and
 * screenshot URLs. Later the snapshot button runs GetAppImageTask to turn those URLs into bitmaps
 * for the gallery. The download button's text doubles as its state: install starts a background
 * download to external storage, downloaded opens the package installer, and downloading leaves the
 * button disabled. A finished download returns to the UI thread through handler, which records the
 * download with the server and launches the installer.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Adapter.GalleryImgAdapter;
import net.valvizo.ValvizoWidget.AppImageGallery;
import com.veltaZa.ApiException;
import net.valvizo.app.MainApplication;
import net.valvizo.util.AsyncADImageLoader;
import net.valvizo.util.AsyncAPPImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 应用详细页面
 */
public class AppDetailIntroduceActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mRelativeLayout_RecReason;// 推荐原因模块
	private RelativeLayout mRelativeLayout_Snapshot;// 快照模块
	private ImageView mImageView_AppIcon;
	private TextView mTextView_AppName;
	private TextView mTextView_AppSize;
	private TextView mTextView_AppPicSize;
	private RatingBar mRatingBar_AppRating;
	private TextView mTextView_RecReason;// 应用推荐原因
	private TextView mTextView_AppDescription;// 应用详细描述
	private AppImageGallery mScrollImage_AppSnapshot;
	private ImageButton mImageButton_Back;// 返回按钮
	private Button mButton_AppSnapshot;// 应用快照按钮
	private Button mButton_AppDwonload;// 应用下载或安装按钮
	/**
	 * Ends with a slash because down_file builds the target as path + filename with no separator;
	 * the other places join it through new File(DIR_PATH, filename).
	 */
	private String DIR_PATH = Environment.getExternalStorageDirectory()
			+ "/FlashDownload/";

	private AsyncADImageLoader imageloader;
	private AsyncAPPImageLoader asyncImageLoader;
	private GetAppDetailTask appDetailTask;
	private GetAppImageTask appImageTask;
	private AppDownloadInfo downLoadInfoTask;
	GalleryImgAdapter imgAdapter;
	/**
	 * Bitmaps shown by the gallery; this is the list handed to imgAdapter in onCreate, and
	 * GetAppImageTask refills it.
	 */
	List<Bitmap> imageList;
	/**
	 * Screenshot URLs from the detail response; the list stays empty until GetAppDetailTask
	 * succeeds, which the snapshot button checks.
	 */
	List<String> imageUrlList;
	private String apid;
	private String apname;
	private float star;
	private String fsize;
	private String rkm;
	private String icon;
	private String link;
	private int appstate;
	private String picsurl;
	private String picslen;
	private String filename;
	/**
	 * Content length of the last download, set by down_file; it is -1 when the server sends no
	 * length.
	 */
	private int fileSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_introduce);
		
		imageloader = new AsyncADImageLoader(this);

		mRelativeLayout_RecReason = (RelativeLayout) findViewById(R.id.rlRecReason);
		mRelativeLayout_Snapshot = (RelativeLayout) findViewById(R.id.rlClickSnapshot);
		mImageView_AppIcon = (ImageView) findViewById(R.id.rcItemAppIcon);
		mTextView_AppName = (TextView) findViewById(R.id.rcItemAppName);
		mTextView_AppSize = (TextView) findViewById(R.id.rcItemAppSize);
		mTextView_AppPicSize = (TextView) findViewById(R.id.tvAppPicSize);
		mRatingBar_AppRating = (RatingBar) findViewById(R.id.RcratingBar);
		mTextView_RecReason = (TextView) findViewById(R.id.recAppReason);
		mTextView_AppDescription = (TextView) findViewById(R.id.recAppDesc);

		imageList = new ArrayList<Bitmap>();
		imageUrlList = new ArrayList<String>();
		imgAdapter = new GalleryImgAdapter(AppDetailIntroduceActivity.this,
				imageList);
		mScrollImage_AppSnapshot = (AppImageGallery) findViewById(R.id.adSimage);
		mScrollImage_AppSnapshot.setAdapter(imgAdapter);

		mImageButton_Back = (ImageButton) findViewById(R.id.btntjback);
		mImageButton_Back.setOnClickListener(this);
		mButton_AppSnapshot = (Button) findViewById(R.id.btn_Snapshot);
		mButton_AppSnapshot.setOnClickListener(this);
		mButton_AppDwonload = (Button) findViewById(R.id.rcItembbtnAppDownload);
		mButton_AppDwonload.setOnClickListener(this);

		// Every value comes from the launching intent; getExtras returns null when there are no
		// extras, so the caller must supply the bundle.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		apid = bundle.getString("appid");
		apname = bundle.getString("apname");
		fsize = bundle.getString("fsize");
		picslen = bundle.getString("picslen");
		star = bundle.getFloat("star");
		rkm = bundle.getString("rkm");
		icon = bundle.getString("icon");
		link = bundle.getString("link");
		appstate = bundle.getInt("appstate");
		
		// Names the local APK after the app id, so the existence check below and both installer
		// intents find the same file; for example, id 42 gives FlashDownload/42.apk.
		filename = apid + ".apk";

		asyncImageLoader = new AsyncAPPImageLoader(this);
		// A non-null return is shown at once; otherwise the placeholder stays until the callback
		// sets the icon.
		Bitmap cachedImage = asyncImageLoader.loadDrawable(icon,
				new AsyncAPPImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						if (mImageView_AppIcon != null)
							mImageView_AppIcon.setImageBitmap(imageDrawable);
					}
				});
		if (cachedImage == null) {
			mImageView_AppIcon.setImageResource(R.drawable.app_iconbg);
		} else {
			mImageView_AppIcon.setImageBitmap(cachedImage);
		}

		mTextView_AppName.setText(apname);
		mTextView_AppSize.setText(fsize);
		mRatingBar_AppRating.setRating(star);

		// Sections with no data are hidden rather than left blank; GetAppDetailTask later sets the
		// reason text but never makes a hidden section visible again.
		if (TextUtils.isEmpty(rkm)) {
			mRelativeLayout_RecReason.setVisibility(View.GONE);
		} else {
			mTextView_RecReason.setText(rkm);
		}
		if (TextUtils.isEmpty(picslen)) {
			mRelativeLayout_Snapshot.setVisibility(View.GONE);
		} else {
			mTextView_AppPicSize.setText(picslen);
		}

		// Started after the views are bound because its onPostExecute writes into them.
		appDetailTask = new GetAppDetailTask();
		appDetailTask.execute(apid);

		// The text set here is the state that onClick reads. An existing file means downloaded,
		// and appstate 0 means ready to install. Any other appstate shows downloading and disables
		// the button.
		File file=new File(DIR_PATH,filename);
		if(file.exists()){
			mButton_AppDwonload.setText("已下载");
		}else{
			if (appstate==0) {
				mButton_AppDwonload.setText("安装");
			}else{
				mButton_AppDwonload.setEnabled(false);
				mButton_AppDwonload.setText("下载中");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btntjback:// 应用详细返回按钮

			finish();

			break;

		case R.id.rcItembbtnAppDownload:

			// Both download and install need external storage, so when it is not mounted only a
			// toast appears.
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {

				String txt=mButton_AppDwonload.getText().toString();
				if("安装".equals(txt)){
					// Disabled before the thread starts so repeated taps cannot launch a second
					// download of the same file.
					mButton_AppDwonload.setEnabled(false);
					mButton_AppDwonload.setText("下载中");
					File path = new File(DIR_PATH);
					if (!path.exists()) {
						path.mkdirs();
					}

					Toast.makeText( AppDetailIntroduceActivity.this, "正在下载，请稍候...", Toast.LENGTH_LONG).show();
					
					// Network and file I/O run off the UI thread. Success returns through handler
					// and failure through runOnUiThread, because views may only be touched on the
					// UI thread.
					new Thread() {
						public void run() {
							try {
								down_file(link, DIR_PATH);
								
								sendMsg(2);//下载完成
								
							} catch (IOException e) {
								e.printStackTrace();
								// 下载中断时删掉残缺的文件，免得下次打开显示已下载
								new File(DIR_PATH, filename).delete();
								// Restores the install state so the user can retry.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mButton_AppDwonload.setEnabled(true);
										mButton_AppDwonload.setText("安装");
										Toast.makeText(AppDetailIntroduceActivity.this, "文件获取失败，请重试", Toast.LENGTH_LONG).show();
									}
								});
							}
						};
					} .start();

				}else if("已下载".equals(txt)){
					Intent intent = new Intent("android.intent.action.VIEW");  
					intent.setDataAndType(Uri.fromFile(new File(DIR_PATH,filename)),  
							"application/vnd.android.package-archive");  
					startActivity(intent);
				}
			} else {
				Toast.makeText( AppDetailIntroduceActivity.this, "请检查内存卡是否可用", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_Snapshot:
			// The URLs come from GetAppDetailTask, so an empty list means that request has not
			// succeeded.
			if(imageUrlList.size()==0){
				//!-- 说明图片没有加载 出来
				Toast.makeText(AppDetailIntroduceActivity.this, "网络异常，未能加载图片", Toast.LENGTH_SHORT).show();
				return;
			}
			mTextView_AppPicSize.setText("加载中...");
			// Nothing in this class re-enables the button, so the gallery is loaded once per
			// screen.
			mButton_AppSnapshot.setEnabled(false);// 加载期间禁用按钮
			appImageTask = new GetAppImageTask();
			appImageTask.execute();

			break;
		}

	}
	/**
	 * Streams url into path + filename, replacing any earlier copy, and returns without writing if
	 * the URL or filename is null. The call blocks, so it must run off the UI thread. An
	 * IOException propagates to the caller, which deletes the partial file.
	 */
	public void down_file(String url, String path) throws IOException {

		if (filename == null || url == null) {
			return;
		}

		URL myURL = new URL(url);

		URLConnection conn = myURL.openConnection();
		// Asks for an uncompressed body so getContentLength matches the bytes written.
		conn.addRequestProperty("Accept-Encoding", "identity");
		conn.connect();
		InputStream is = conn.getInputStream();

		fileSize = conn.getContentLength();
		// Only warns; the copy below still runs when the length is missing or zero.
		if (fileSize <= 0) {
			// 在下载线程中调用，需切回主线程显示提示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppDetailIntroduceActivity.this, "文件获取失败，请重试", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// path must end with a separator; for example, DIR_PATH plus 42.apk.
		File file1 = new File(path + filename);
		if (file1.exists()) {
			file1.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path + filename);
			byte buf[] = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream; a return of 0
			// also ends the loop.
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (true);
		} finally {
			// Each stream is closed in its own try so a failing close cannot skip the other;
			// errors from close are dropped.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
			}
			try {
				is.close();
			} catch (Exception ex) {
			}
		}
	}

	/**ImageGallery 的数据接口**/
	private class GetAppImageTask extends AsyncTask<String, Integer, HttpResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Loads every screenshot URL in order and skips any that yields no bitmap, so the gallery
		 * may hold fewer images than the count label shows. An exception stops the loop and keeps
		 * the bitmaps loaded so far.
		 */
		@Override
		protected HttpResponse doInBackground(String... params) {
			try {	
				imageList.clear();
				for(String imageUrl:imageUrlList){
					
					Bitmap bp = imageloader.loadDrawableSync(imageUrl);
					if(bp!=null)
					imageList.add(bp);	
				}
						
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return null;
		}

		/**
		 * Runs on the UI thread: swaps the snapshot prompt for the gallery and tells the adapter
		 * its list has changed.
		 */
		@Override
		protected void onPostExecute(HttpResponse result) {

			mRelativeLayout_Snapshot.setBackgroundResource(R.drawable.click_to_snapshot_changed);
			mRelativeLayout_Snapshot.setVisibility(View.GONE);

			mScrollImage_AppSnapshot.setVisibility(View.VISIBLE);
			imgAdapter.notifyDataSetChanged();//!--刷新adapter数据

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**AppDetail 的数据接口**/
	private class GetAppDetailTask extends
			AsyncTask<String, Integer, HttpResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpResponse doInBackground(String... params) {
			HttpResponse recAppDetailList = null;
			// An empty id is sent when no user id has been stored.
			String userID = MainApplication.mPref.getString("ValvizoUserId","");

			try {
				recAppDetailList = MainApplication.mApi.getRecommendAppDetail(
						userID, apid);
				
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Null on any failure; onPostExecute then updates nothing.
			return recAppDetailList;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			if (result != null) {
				
				try {
					// A missing key or bad JSON aborts the remaining updates and keeps the fields
					// already set; for example, a missing pics array leaves imageUrlList
					// unchanged.
					JSONObject job = new JSONObject(result.getBodyAsString());
					mTextView_RecReason.setText(job.getString("rkm"));
					mTextView_AppDescription.setText(job.getString("apdesc"));
					// The server value is halved for the bar; for example, 7 becomes 3.5 stars.
					mRatingBar_AppRating.setRating(job.getInt("star") / 2f);
					JSONArray picarray = job.getJSONArray("pics");
					// Cleared before refilling so a repeat run cannot duplicate URLs.
					imageUrlList.clear();
					for (int i = 0; i < picarray.length(); i++) {
						picsurl = picarray.get(i).toString().trim();
						imageUrlList.add(picsurl);
					}
					if (imageUrlList.size() > 0) {
						// For example, three URLs show 3张; with no URLs the label keeps the count
						// from the intent.
						mTextView_AppPicSize.setText(imageUrlList.size() + "张");
					}				
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	/** 更新 下载信息到服务器  **/
	private class AppDownloadInfo extends AsyncTask<String, Void, HttpResponse> {

		/**
		 * Reports the download of apid for the current user. The response is never read, and an
		 * ApiException is only logged.
		 */
		@Override
		protected HttpResponse doInBackground(String... params) {
			HttpResponse mAppdwonList = null;
			String userID = MainApplication.mPref.getString("ValvizoUserId","");
			try {
				mAppdwonList =MainApplication.mApi.getRecommendAppDownload(userID,apid);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return mAppdwonList;
		}
	}
	/**
	 * Called from the download thread; the message is handled on the thread that created handler.
	 */
	private void sendMsg(int flag) {

		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Created in a field initializer on the UI thread, so handleMessage may update the button and
	 * start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 下载完成
				// Reports the finished download to the server in the background before opening the
				// installer.
				downLoadInfoTask = new AppDownloadInfo();
				downLoadInfoTask.execute();
				
				mButton_AppDwonload.setEnabled(true);
				mButton_AppDwonload.setText("已下载");
				
				Intent intent = new Intent("android.intent.action.VIEW");  
				intent.setDataAndType(Uri.fromFile(new File(DIR_PATH,filename)),  
				            "application/vnd.android.package-archive");  
				AppDetailIntroduceActivity.this.startActivity(intent);
				
				break;
			}
		}
	};
	/**
	 * Back closes this screen directly; other keys keep the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
