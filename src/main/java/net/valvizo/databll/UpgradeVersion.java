/*
 * Checks a server for a newer app version and, if the user agrees, downloads the package and opens
 * the installer. A worker thread runs upgrade() and posts code 0, 1 or 2 to handler2, which shows
 * the matching no-update, new-version or timeout dialog. Accepting the update starts a second
 * thread in down_file, which reports start, progress, finish or error to handler4. On finish,
 * handler4 calls update() to launch the installer. Both handlers bind to the thread that builds
 * the object, so it must be built on a thread with a Looper, and context must be an Activity for
 * update().
 */
package net.valvizo.databll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.util.Utils;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class UpgradeVersion {

	private AlertDialog alertdialog;
	public Context context;
	/**
	 * Set by upgrade() on the worker thread and read only after handler2 receives the result
	 * message.
	 */
	private boolean hasUpgrade = false;
	private String url = "";
	private String content;
	/**
	 * When true, a check that finds no newer version stays silent instead of showing the
	 * already-latest dialog.
	 */
	public boolean flag;

	/**
	 * Bytes written so far and the total Content-Length; the download thread sets them and
	 * handler4 reads them to drive the bar and percentage.
	 */
	int downLoadFileSize;
	int fileSize;

	String filename;
	String fileEx;
	String fileNa;
	String vname = "";
	ProgressBar pb2;
	private LayoutInflater factory;
	private View textEntryView;

	/**
	 * flag is unboxed here, so passing a null Boolean throws NullPointerException.
	 */
	public UpgradeVersion(Context context, Boolean flag) {
		this.context = context;
		this.flag = flag;
	}

	/**
	 * The shared flag is cleared before the check starts, so repeat calls do nothing until
	 * MainApplication.IS_CHECK_UPDATE is set true again.
	 */
	public void checkVersionUpgrade() {
		if (MainApplication.IS_CHECK_UPDATE) {
			MainApplication.IS_CHECK_UPDATE = false;
			sendIsUpgrademsg();
		}
	}

	public void sendIsUpgrademsg() {
		Thread t = new Thread() {
			public void run() {
				Message message = handler2.obtainMessage(2);// 检查失败 (无网络、超时) 时仍是 2
				// On success the code becomes 1 when the server reports a newer version and 0
				// otherwise.
				if (upgrade())
					if (hasUpgrade)
						message.what = 1;
					else
						message.what = 0;
				handler2.sendMessage(message);
			};
		};
		t.start();
	}

	private void doNoNetWorkToUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("网络连接 超时!");
		Dialog dialog = new AlertDialog.Builder(context).setTitle("升级提示").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	private void noNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("已经是最新版了!");
		Dialog dialog = new AlertDialog.Builder(context).setTitle("升级提示").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Sends the installed versionName to updatesoft and copies hasUpgrade, downURL, content and
	 * ver from the JSON reply into fields. Returns true only when all four keys parse. With no
	 * network it returns false at once, and any exception, including a missing key, also returns
	 * false.
	 */
	private boolean upgrade() {
		try {
			JSONObject obj = null;
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String versionName = info.versionName;
			if (MainApplication.isNetworkAvailable()) {
				obj = new JSONObject(MainApplication.mApi.updatesoft(versionName, "2").getBodyAsString());
			} else {
				return false;
			}
			try {
				hasUpgrade = obj.getBoolean("hasUpgrade");
				url = obj.getString("downURL");
				content = obj.getString("content");
				Log.e("mmmmmmmmmmmm", content);
				vname = obj.getString("ver");

				return true;
			} catch (Exception ex) {
				hasUpgrade = false;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	private void doNewVersionUpdate() {
		// Nothing is shown when content is empty, so a reply with hasUpgrade true but no change
		// text produces no prompt.
		if (!Utils.isEmpty(content)) {
			Log.e("aaaaaaaaaaaaaa", vname);
			Dialog dialog = new AlertDialog.Builder(context).setTitle("更新提醒")
					.setMessage("发现新版本：" + vname + "\n更新内容：\n" + content)
					// 设置内容
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 更新
							dialog.dismiss();
							// The progress dialog is built here before the download thread starts,
							// so pb2 and tv exist before handler4 first touches them.
							factory = LayoutInflater.from(context);
							textEntryView = factory.inflate(R.layout.processbar, null);
							alertdialog = new AlertDialog.Builder(context).setTitle("下载中...").setView(textEntryView).show();
							alertdialog.setCanceledOnTouchOutside(false);
							pb2 = (ProgressBar) textEntryView.findViewById(R.id.down_pb);
							tv = (TextView) textEntryView.findViewById(R.id.tv);
							new Thread() {

								@Override
								public void run() {
									try {
										// Saves under /sdcard/ using the name taken from the URL's
										// last path segment.
										down_file(url, "/sdcard/");
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
										// 下载中断：关掉下载框 (dismiss 会交给对话框的线程)，提示重试
										alertdialog.dismiss();
										Message msg = handler4.obtainMessage(-1);
										msg.getData().putString("error", "文件获取失败，请重试");
										handler4.sendMessage(msg);
									}
								}

							}.start();

						}
					}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

						}
					}).create();// 创建
			// 显示对话框
			dialog.show();
			// Width wraps the content and height is fixed at 500 pixels.
			WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
			wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.height = 500;
			dialog.getWindow().setAttributes(wl);
		}
	}

	/**
	 * Any open download dialog is dismissed before the result dialog is shown.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				if (alertdialog != null) {
					alertdialog.dismiss();
				}
				if (!flag)
					noNewVersionUpdate();
				break;

			case 1:
				if (alertdialog != null) {
					alertdialog.dismiss();
				}
				doNewVersionUpdate();
				break;
			case 2:
				doNoNetWorkToUpdate();
				break;
			default:
				break;
			}
		}
	};
	TextView tv;

	/* 显示Dialog的handler */
	private Handler handler4 = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Code 0 sets the bar's maximum, then falls through into code 1 to draw the
				// current progress.
				case 0:
					pb2.setMax(fileSize);
				case 1:
					pb2.setProgress(downLoadFileSize);
					// Multiplying by 100L keeps the math in long, so large files don't overflow
					// int (30,000,000 × 100 exceeds Integer.MAX_VALUE). Example: 512,000 of
					// 2,048,000 bytes gives 25, shown as "25%".
					int result = (int) (downLoadFileSize * 100L / fileSize);
					tv.setText(result + "%");

					break;

				case 2:
					if (alertdialog != null) {
						alertdialog.dismiss();
					}
					// 下载结束,安装程序
					update();
					break;
				case -1:
					String error = msg.getData().getString("error");
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(context, error, 1).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public void down_file(String url, String path) throws IOException {
		// 下载函数
		filename = url.substring(url.lastIndexOf("/") + 1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		// Requests an uncompressed body so the bytes read match the Content-Length used as the
		// progress total.
		conn.addRequestProperty("Accept-Encoding", "identity");
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();// 根据响应获取文件大小

		// A missing or zero length posts the error message to handler4.
		if (fileSize <= 0) {
			Message msg = handler4.obtainMessage(-1);
			msg.getData().putString("error", "文件获取失败，请重试");
			handler4.sendMessage(msg);

		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		File file = new File(path + filename);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(path + filename);
		byte[] buf = new byte[1024];

		downLoadFileSize = 0;
		// 每次读取的字节的长度
		int numread;
		// Code 0 sets the maximum before any bytes arrive. Each chunk then posts code 1, and the
		// end of the stream posts code 2, which dismisses the dialog and installs.
		sendMsg(0);
		while (true) {
			// 从缓冲区中读出数据
			numread = is.read(buf);
			// read returns -1 at end of stream, which ends the loop.
			if (numread <= 0) {
				break;
			}
			fos.write(buf, 0, numread);
			downLoadFileSize += numread;
			sendMsg(1);

		}
		sendMsg(2);
		try {
			is.close();
		} catch (Exception ex) {
		}
	}

	/* 向Handler发送消息 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler4.sendMessage(msg);
	}

	/**
	 * Opens the downloaded package with an ACTION_VIEW intent of the APK MIME type and request
	 * code 2. Because context is cast to Activity, any other Context type throws
	 * ClassCastException.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)),
				"application/vnd.android.package-archive");
		((Activity) context).startActivityForResult(intent, 2);
	}
}
