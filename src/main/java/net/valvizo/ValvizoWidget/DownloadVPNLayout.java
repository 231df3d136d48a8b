/*
 * Panel that downloads an APK the first time it is laid out and hands it to the package installer.
 * onLayout binds the child views and shows an error if the network is down; otherwise it starts
 * AsyncDownApk. The task streams the file into a FlashDownload folder on external storage and
 * reports percent progress to the ProgressBar. On success it opens the install screen and clears
 * the view through the LayoutController, which setVariable must supply together with an Activity
 * context.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.app.MainApplication;

public class DownloadVPNLayout extends RelativeLayout implements
		BaseLayoutInterface {
	private LayoutController layoutcontroller;
	private Button btnCancel;
	private ProgressBar prBar;
	private Context ActivityContext;
	private Context mContext;
	private TextView txtDownloadTitle;
	private DownloadVPNLayout.AsyncDownApk adApk;
	/**
	 * Guards onLayout so views are bound and the task executed only once; an AsyncTask instance
	 * can be executed a single time.
	 */
	private boolean IsNeedInit = true;
	public DownloadVPNLayout(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		adApk = new DownloadVPNLayout.AsyncDownApk();
		TypedArray typedArray = mContext.obtainStyledAttributes(null,
				R.styleable.DownloadVPNLayout);
		typedArray.recycle();
	}

	public DownloadVPNLayout(Context _context) {
		super(_context);
		mContext = _context;
		adApk = new DownloadVPNLayout.AsyncDownApk();
		TypedArray typedArray = mContext.obtainStyledAttributes(null,
				R.styleable.DownloadVPNLayout);
		typedArray.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (IsNeedInit) {
			IsNeedInit = false;
			btnCancel = (Button) findViewById(R.id.btnDownloadCancel);
			prBar = (ProgressBar) findViewById(R.id.pbdownloadvpn);
			txtDownloadTitle = (TextView) findViewById(R.id.txtDownloadTitle);
			if (!MainApplication.isNetworkAvailable())
			{
				txtDownloadTitle.setText("网络错误,请检查网络。");
				prBar.setVisibility(View.GONE);
			}else
			{
				adApk.execute("http://downloads.vendor.example/downloadApp/vpnclient.apk");
			}
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A cancelled AsyncTask does not get onPostExecute, so no installer is
					// launched after the view is cleared.
					if(null != adApk && !adApk.isCancelled())
					adApk.cancel(true);
					layoutcontroller.ClearView();
				}
			});
			
		}
	}

	@Override
	public void setVariable(Context _context,
			LayoutController _layoutcontroller, RelativeLayout layout,
			Object... objects) {
		ActivityContext = _context;
		layoutcontroller = _layoutcontroller;
	}

	@Override
	public void clearData() {

	}

	/**
	 * 新创立一个线程下载安装文件
	 */
	private class AsyncDownApk extends AsyncTask<String, Integer, File> {
		@Override
		public File doInBackground(String... params) {
			int size = 0;
            File myTempFile = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				int totalSize = conn.getContentLength();
				// 临时文件名取自实际下载地址
				String trueurl = conn.getURL().toString();
				// Keeps the text after the last slash minus its last four characters, so a path
				// ending in vpnclient.apk gives the prefix vpnclient.
				String filename = trueurl.substring(
						trueurl.lastIndexOf('/') + 1, trueurl.length() - 4);
				is = conn.getInputStream();

				// 安装程序要能读到这个文件：放在SD卡的下载目录，不放应用私有的临时目录
				File dir = new File(Environment.getExternalStorageDirectory(), "FlashDownload");
				dir.mkdirs();
				// createTempFile adds a generated part to the prefix, so each download gets a new
				// file. A prefix shorter than three characters throws and ends in the catch below.
				myTempFile = File.createTempFile(
						filename, ".apk", dir);
				fos = new FileOutputStream(myTempFile);
				byte[] buf = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					size = size + numread;
					fos.write(buf, 0, numread);
					// Percent uses integer division, e.g. 512000 of 1024000 bytes gives 50. When
					// the server reports no length (-1), no progress is published.
					if (totalSize > 0) {
						publishProgress(size * 100 / totalSize);
					}
				}
				fos.close();
				is.close();
				return myTempFile;
			} catch (Exception e) {
				// Any failure deletes the partial file and returns null, which onPostExecute shows
				// as a network error.
				if (myTempFile != null) {
					myTempFile.delete();
				}
				myTempFile = null;
			} finally {
				// Also runs after the return above; a second close of an already closed stream is
				// harmless, and exceptions here are ignored.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}
			}
			return myTempFile;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the percent passed to publishProgress.
			prBar.setProgress(values[0]);
			
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		public void onPostExecute(File files) {
			if (files == null) {
				txtDownloadTitle.setText("网络错误,请检查网络。");
				prBar.setVisibility(View.GONE);
				return;
			}
			// 跳转到安装界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(files),
					"application/vnd.android.package-archive");
			((Activity) ActivityContext).startActivity(intent);
			layoutcontroller.ClearView();
		}
	}
}
