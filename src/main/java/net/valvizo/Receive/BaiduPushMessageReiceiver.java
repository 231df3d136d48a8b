/*
 * Handles callbacks from the Baidu push library. A successful bind sends the push user id, stored
 * device id, IP and MAC to BindDeviceTask. Each pass-through message is parsed from JSON into the
 * inner Message type on a worker thread. Its action picks one of three builders (install an APK,
 * open an in-app activity, or open a web URL), and each builder fills the shared Notification's
 * contentView and contentIntent. The notification is posted only when contentIntent was set. The
 * static NOTICE_ID is the PendingIntent request code during building and the notification id when
 * posting.
 */
package net.valvizo.Receive;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.Athena.FlyFish.utils.MacAddr;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.veltaZa.analytics.service.AnalyticsService;
import com.veltaZa.util.AppLauncher;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.task.BindDeviceCallback;
import net.valvizo.task.BindDeviceTask;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.util.NetUtil;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;

/**
 * Push消息处理receiver。onBind用来处理startWork返回值，并把设备信息上传到应用server；
 * onMessage用来接收透传消息并生成通知；其余回调不做处理。
 */
public class BaiduPushMessageReiceiver extends FrontiaPushMessageReceiver {

	/** TAG to Log */
	public static final String TAG = "BaiduPushMessageReiceiver";

	/**
	 * 绑定请求的结果通过onBind返回。绑定成功后，把user id和设备信息上传到应用server中。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(final Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Only a successful bind with a non-empty user id is reported; any other error code or an
		// empty id returns without uploading anything.
		if (errorCode == 0 && userId != null && !"".equals(userId)) {
			SharedPreferences spUtils = MainApplication.c;
			String deviceId = spUtils.getString("ValvizoUserId", "");
			String ip = NetUtil.getIp(context);

			// The MAC is looked up once and cached under device_mac, so later binds reuse the
			// stored value; an empty stored string means nothing has been cached yet.
			String macAddr = spUtils.getString("device_mac", "");

			SharedPreferences.Editor editor = spUtils.edit();
			if ("".equals(macAddr)) {
				macAddr = MacAddr.getMacAddr(context);
				editor.putString("device_mac", macAddr);
				editor.commit();
			}

			// The task's result string is ignored, so the upload runs without any follow-up here.
			BindDeviceCallback bindDeviceCallback = new BindDeviceCallback() {
				@Override
				public void result(String string) {

				}
			};
			BindDeviceTask bindDeviceTask = new BindDeviceTask(
					bindDeviceCallback);
			// The task receives these as positional arguments in the order user id, device id, IP,
			// MAC, so reordering them changes what is sent.
			bindDeviceTask.execute(userId, deviceId, ip, macAddr);
		}
	}

	@Override
	public void onMessage(final Context context, final String message,
			String customContentString) {
		Log.i("ApplicationApi", message.toString());
		// 通知的图标和图片要从网络同步下载 (loadImageSync)，不能在receiver的主线程里做：在工作线程里生成并显示通知
		new Thread() {
			public void run() {
				try {
					Gson gson = GsonUtils.getGson();
					Type type = new TypeToken<Message>() {
					}.getType();
					// Gson fills the inner Message from the JSON keys title, message, action,
					// parameter, gid and ptype; malformed JSON throws into the catch below, so
					// neither a notification nor an analytics event is produced.
					Message pushMsg = gson.fromJson(message, type);
					NotificationManager nm = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int icon = R.drawable.ic_launcher;
					// This constructor sets only the small icon, ticker text and timestamp; the
					// layout and click intent are filled in later by whichever builder the action
					// selects.
					Notification notification = new Notification(icon,
							context.getString(R.string.app_name),
							System.currentTimeMillis());
					// 通知属性：自己被清除
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// 判断处理的是哪个action
					if (!Utils.isEmpty(pushMsg.getAction())) {
						// The exact ACTION_VIEW string selects APK install. An action starting
						// with one of the app's own package prefixes is treated as an activity
						// class name, and one starting with http as a URL. Any other action leaves
						// contentIntent null, so nothing is shown.
						if (pushMsg.getAction().equals(Intent.ACTION_VIEW)) { // 安装app
							installNativeApp(context, pushMsg, notification);
						} else { // 打开应用内置的activity
							if (pushMsg.getAction().startsWith("net.valvizo")
									|| pushMsg.getAction().startsWith("com.veltaZa")) {
								openNativeApp(context, pushMsg, notification);
							} else if (pushMsg.getAction().startsWith("http")
									|| pushMsg.getAction().startsWith("https")) {
								// http,直接打开
								openBrowse(context, pushMsg, notification);
							}
						}
						// 显示通知
						if (notification.contentIntent != null) {
							// The builders used NOTICE_ID as their PendingIntent request code, and
							// incrementing it only after posting keeps the two matched; e.g. the
							// first shown message uses 0 for both, the next uses 1.
							nm.notify(NOTICE_ID++, notification);
						}
					}
					// Logged for every parsed message, even when the action is empty or
					// unrecognised and no notification appears; getGid supplies "-1" when the
					// payload had no gid.
					AnalyticsService.event(AnalyticsService.ANALYTICS_ORIGIN_PUSH,
							AnalyticsService.ANALYTICS_MODULE_MESSAGE_RECEIVE,
							AnalyticsService.ANALYTICS_OPERATE_MESSAGE_RECEIVE,
							AnalyticsService.ANALYTICS_RESULT_SUCCESS, pushMsg.getGid());
				} catch (Exception err) {
					// Any failure in parsing, image download or view building ends here and the
					// message is dropped.
					Log.e("PushMessageReceiver", err.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {

	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	/**
	 * stopWork的返回值回调
	 * 
	 * @param context
	 * @param errorCode
	 *            0 - Success
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	/**
	 * 通知id，每发一条通知递增
	 */
	private static int NOTICE_ID = 0;

	/*
	 * 安装本地app
	 */
	@SuppressLint("WorldReadableFiles")
	private void installNativeApp(Context context, Message pushMsg,
			Notification notification) {
		// 解析参数，提取要安装的文件
		InputStream fis = null;
		FileOutputStream fos = null;
		Map<String, String> parameterMap = pushMsg.getParameterMap();
		String url = parameterMap.get("url");
		String packageName = parameterMap.get("package");
		// Both the url and package parameters are required; without either one contentIntent stays
		// null and no notification appears.
		if (null == url || null == packageName) {
			return;
		}

		// already install
		if (AppLauncher.isExistApp(context, packageName)) {
			// An already installed package is skipped silently, with no notification.
			return;
		}

		// install
		try {
			// 得到文件名
			int pos = url.lastIndexOf("/");
			// The file name is whatever follows the last slash, e.g. "/apk/demo.apk" gives
			// "demo.apk"; with no slash lastIndexOf returns -1 and the whole string is used.
			String fileName = url.substring(pos + 1);
			// 复制资源中的数据到文件中
			fis = AppLauncher.class.getResourceAsStream(url);
			// The copy is written under that name in the app's files directory, replacing any
			// earlier copy. The world-readable mode lets other apps read it, including the
			// installer started by the intent below.
			fos = context.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);
			byte buffer[] = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			for (;;) {
				int n = fis.read(buffer);
				if (n == -1) {
					break;
				}
				fos.write(buffer, 0, n);
			}
			fos.flush();
			// The finally block closes the streams again, which covers an exception thrown before
			// this point.
			fis.close();
			fos.close();

			// 复制完成，给个notification通知用户，并点击Notification调用intent安装
			String fullFileName = context.getFilesDir().getPath() + "/"
					+ fileName;
			// The path is rebuilt from getFilesDir so it points at the file openFileOutput just
			// wrote.
			File ff = new File(fullFileName);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The APK MIME type makes the view intent open the system package installer.
			intent.setDataAndType(Uri.fromFile(ff),
					"application/vnd.android.package-archive");
			// FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so an id
			// reused after a restart does not carry the old intent's data.
			PendingIntent contentItent = PendingIntent.getActivity(context,
					NOTICE_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.baidu_text_notification);
			rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
			rv.setTextViewText(R.id.tip_textview_title, pushMsg.getTitle());
			rv.setTextViewText(R.id.tip_textview_message, pushMsg.getMessage());
			notification.contentView = rv;
			// Setting contentIntent is what makes onMessage post the notification; an exception
			// before this line leaves it null.
			notification.contentIntent = contentItent;
		} catch (Exception err) {
			Log.e("install apk err", err.getMessage());
		} finally {
			try { if (fis != null) fis.close(); } catch (Exception e) { }
			try { if (fos != null) fos.close(); } catch (Exception e) { }
		}
	}

	/* 打开本地app */
	private void openNativeApp(Context context, Message pushMsg,
			Notification notification) {
		Intent ii = null;
		try {
			String action = pushMsg.getAction();
			if (!Utils.isEmpty(action)) {
				// The action is used as a fully qualified activity class name; if no such class
				// exists the stack trace is printed and ii stays null.
				ii = new Intent(context, Class.forName(action));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Map<String, String> parameterMap = pushMsg.getParameterMap();
		Bundle bundle = new Bundle();
		// 设置来源，推送消息
		bundle.putString(AnalyticsService.ANALYTICS_ORIGIN_KEY,
				AnalyticsService.ANALYTICS_ORIGIN_PUSH);
		// 设置来源id
		bundle.putString(AnalyticsService.ANALYTICS_ORIGIN_ID_KEY,
				pushMsg.getGid());
		// Parameters are copied after the origin and gid entries, so a parameter with the same key
		// as one of those replaces it. Each entry reaches the opened activity as a string extra.
		for (String key : parameterMap.keySet()) {
			bundle.putString(key, parameterMap.get(key));
		}

		if (ii == null) {
			// With no class to open, the bundle is discarded and no notification is shown.
			return;
		}
		// NEW_TASK is needed because the activity is started from a receiver context rather than
		// an activity.
		ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ii.putExtras(bundle);
		PendingIntent contentItent = PendingIntent.getActivity(context,
				NOTICE_ID, ii, PendingIntent.FLAG_CANCEL_CURRENT);
		// ptype picks the layout: "text", "images" or "imagelist"; null, empty and unknown values
		// all fall back to the text layout.
		String style = pushMsg.getPtype();
		if (null == style || "".equals(style)) { // use default
			notification.contentView = createTextRemoteViews(context, pushMsg,
					parameterMap);
		} else {
			if ("text".equals(style)) {
				notification.contentView = createTextRemoteViews(context,
						pushMsg, parameterMap);
			} else if ("images".equals(style)) {
				notification.contentView = createImagesRemoteViews(context,
						pushMsg, parameterMap);
			} else if ("imagelist".equals(style)) {
				notification.contentView = createImagesListRemoteViews(context,
						pushMsg, parameterMap);
			} else {// 未知的type
				notification.contentView = createTextRemoteViews(context,
						pushMsg, parameterMap);
			}
		}
		notification.contentIntent = contentItent;
	}

	/**
	 * 纯文本消息
	 */
	private RemoteViews createTextRemoteViews(Context context, Message pushMsg,
			Map<String, String> parameterMap) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.baidu_text_notification);

		// With an iconUrl parameter the icon is downloaded synchronously, blocking the worker
		// thread until it arrives; otherwise the launcher icon is used.
		if (parameterMap.containsKey("iconUrl")) {
			String iconUrl = parameterMap.get("iconUrl");
			Bitmap icon = ImageLoader.getInstance().loadImageSync(iconUrl);
			rv.setImageViewBitmap(R.id.ImageView01, icon);
		} else {
			rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
		}

		rv.setTextViewText(R.id.tip_textview_title, pushMsg.getTitle());
		rv.setTextViewText(R.id.tip_textview_message, pushMsg.getMessage());
		return rv;
	}

	/**
	 * 带有多幅图片的消息
	 */
	private RemoteViews createImagesRemoteViews(Context context,
			Message pushMsg, Map<String, String> parameterMap) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.baidu_image_notification);

		if (parameterMap.containsKey("iconUrl")) {
			String iconUrl = parameterMap.get("iconUrl");
			Bitmap icon = ImageLoader.getInstance().loadImageSync(iconUrl);
			rv.setImageViewBitmap(R.id.ImageView01, icon);
		} else {
			rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
		}

		if (parameterMap.containsKey("appUrl")) {
			String appUrl = parameterMap.get("appUrl");
			String[] urlList = appUrl.split("@valvizo@");
			Bitmap picture = null;
			// Only the first three URLs have slots; any further ones are still downloaded but not
			// placed. Each slot is made visible only when it is filled, so unused slots keep the
			// layout's visibility.
			for (int i = 0; urlList != null && i < urlList.length; i++) {
				picture = ImageLoader.getInstance().loadImageSync(urlList[i]);
				if (i == 0) {
					rv.setViewVisibility(R.id.ImageView02, View.VISIBLE);
					rv.setImageViewBitmap(R.id.ImageView02, picture);
				} else if (i == 1) {
					rv.setViewVisibility(R.id.ImageView03, View.VISIBLE);
					rv.setImageViewBitmap(R.id.ImageView03, picture);
				} else if (i == 2) {
					rv.setViewVisibility(R.id.ImageView04, View.VISIBLE);
					rv.setImageViewBitmap(R.id.ImageView04, picture);
				}
			}
		}
		rv.setTextViewText(R.id.tip_textview_title, pushMsg.getTitle());
		rv.setTextViewText(R.id.tip_textview_message, pushMsg.getMessage());
		return rv;
	}

	/**
	 * 带有图片列表的消息
	 */
	private RemoteViews createImagesListRemoteViews(Context context,
			Message pushMsg, Map<String, String> parameterMap) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.baidu_imagelist_notification);
		if (parameterMap.containsKey("iconUrl")) {
			String iconUrl = parameterMap.get("iconUrl");
			Bitmap icon = ImageLoader.getInstance().loadImageSync(iconUrl);
			rv.setImageViewBitmap(R.id.ImageView01, icon);
		} else {
			rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
		}

		if (parameterMap.containsKey("appUrl")) {
			String appUrl = parameterMap.get("appUrl");
			// Up to nine URLs fill ImageView02 through ImageView10 in order; unlike the other
			// layouts, this one sets the message text but no title.
			String[] urlList = appUrl.split("@valvizo@");
			Bitmap picture = null;
			for (int i = 0; urlList != null && i < urlList.length; i++) {
				picture = ImageLoader.getInstance().loadImageSync(urlList[i]);
				if (i == 0) {
					rv.setImageViewBitmap(R.id.ImageView02, picture);
					rv.setViewVisibility(R.id.ImageView02, View.VISIBLE);
				} else if (i == 1) {
					rv.setImageViewBitmap(R.id.ImageView03, picture);
					rv.setViewVisibility(R.id.ImageView03, View.VISIBLE);
				} else if (i == 2) {
					rv.setImageViewBitmap(R.id.ImageView04, picture);
					rv.setViewVisibility(R.id.ImageView04, View.VISIBLE);
				} else if (i == 3) {
					rv.setImageViewBitmap(R.id.ImageView05, picture);
					rv.setViewVisibility(R.id.ImageView05, View.VISIBLE);
				} else if (i == 4) {
					rv.setImageViewBitmap(R.id.ImageView06, picture);
					rv.setViewVisibility(R.id.ImageView06, View.VISIBLE);
				} else if (i == 5) {
					rv.setImageViewBitmap(R.id.ImageView07, picture);
					rv.setViewVisibility(R.id.ImageView07, View.VISIBLE);
				} else if (i == 6) {
					rv.setImageViewBitmap(R.id.ImageView08, picture);
					rv.setViewVisibility(R.id.ImageView08, View.VISIBLE);
				} else if (i == 7) {
					rv.setImageViewBitmap(R.id.ImageView09, picture);
					rv.setViewVisibility(R.id.ImageView09, View.VISIBLE);
				} else if (i == 8) {
					rv.setImageViewBitmap(R.id.ImageView10, picture);
					rv.setViewVisibility(R.id.ImageView10, View.VISIBLE);
				}
			}
		}
		rv.setTextViewText(R.id.tip_textview_message, pushMsg.getMessage());
		return rv;
	}

	private void openBrowse(Context context, Message pushMsg,
			Notification notification) {
		SharedPreferences spUtils = MainApplication.c;
		String deviceId = spUtils.getString("ValvizoUserId", "");
		String url = pushMsg.getAction();
		// The stored device id is appended as a deviceId query parameter after any existing query,
		// e.g. a URL ending in ?a=1 becomes ?a=1&deviceId= followed by the id.
		Uri uri = Uri.parse(url).buildUpon()
				.appendQueryParameter("deviceId", deviceId).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		PendingIntent contentItent = PendingIntent.getActivity(context,
				NOTICE_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.baidu_text_notification);
		rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
		rv.setTextViewText(R.id.tip_textview_title, pushMsg.getTitle());
		rv.setTextViewText(R.id.tip_textview_message, pushMsg.getMessage());
		notification.contentView = rv;
		notification.contentIntent = contentItent;
	}

	/**
	 * Data model for one push payload. parameter is a semicolon-separated list of key=value pairs
	 * that getParameterMap parses on each call, returning a fresh map every time.
	 */
	class Message {

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getParameter() {
			return parameter;
		}

		public void setParameter(String parameter) {
			this.parameter = parameter;
		}

		public Map<String, String> getParameterMap() {
			Map<String, String> parameterMap = new HashMap<String, String>();
			if (null != parameter && parameter.length() > 0) {
				String[] parameterList = parameter.split(";");
				int position = -1;
				for (int i = 0; i < parameterList.length; i++) {
					position = parameterList[i].indexOf("=");
					// A pair is kept only when '=' is neither the first nor the last character,
					// e.g. "url=/a.apk;bad;=x;y=;k=a=b" yields url and k (value "a=b"). A later
					// duplicate key replaces an earlier one.
					if (position > 0 && position < parameterList[i].length() - 1) {
						parameterMap.put(parameterList[i].substring(0, position),
								parameterList[i].substring(position + 1));
					}
				}
			}
			return parameterMap;
		}

		public String getGid() {
			// A missing gid becomes "-1", so analytics and the origin extra always get a non-null
			// id.
			if (gid == null) {
				return "-1";
			}
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}


		public String getPtype() {
			return ptype;
		}

		public void setPtype(String ptype) {
			this.ptype = ptype;
		}

		@Expose
		private String title;

		@Expose
		private String message;

		@Expose
		private String action;

		@Expose
		private String parameter;
		
		@Expose
		private String gid;
		
		@Expose
		private String ptype;
	}
}
