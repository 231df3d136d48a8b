/*
 * Sends app-wide broadcasts with action "net.valvizo.Activity.TaskDataAdd" carrying an appId, a
 * refresh flag and a message. sendRefresBroads sends a normal broadcast and stores the message
 * when the refresh flag is set. sendCompleteBroads sends an ordered broadcast with refresh false
 * and an empty message, then resets the stored refresh state. Exceptions are printed and dropped.
 */
package net.valvizo.preload.task.handler.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;

/**
 * 
 * 下载广播发送类
 * 
 */
public class DownLoadBroadcast {

	public static final String BROADCAST_APP_ID = "appId";

	public static final String BROADCAST_REFRESH = "broadcast_refresh";

	public static final String BROADCAST_REFRESH_MESSAGE = "broadcast_refresh_message";

	public static PreferencesUtils preferencesUtils = PreferencesUtils
			.getInstance();

	/**
	 * 
	 * @param appId
	 * @param message
	 * @param canRefresh
	 */
	public static void sendRefresBroads(String appId, String message,
			boolean canRefresh) {
		try {
			Intent intent = new Intent();
			intent.setAction("net.valvizo.Activity.TaskDataAdd");
			intent.putExtra(DownLoadBroadcast.BROADCAST_APP_ID, appId);
			intent.putExtra(DownLoadBroadcast.BROADCAST_REFRESH, canRefresh);
			intent.putExtra(DownLoadBroadcast.BROADCAST_REFRESH_MESSAGE,
					message);
			MainApplication.mContext.sendBroadcast(intent);

			// Only refresh broadcasts overwrite "refreshMessage"; other messages leave the stored
			// one as it was.
			if (canRefresh) {
				preferencesUtils.putString("refreshMessage", message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送完成状态
	 */
	public static void sendCompleteBroads(String appId) {
		try {
			Intent intent = new Intent();
			intent.setAction("net.valvizo.Activity.TaskDataAdd");
			intent.putExtra(DownLoadBroadcast.BROADCAST_APP_ID, appId);
			intent.putExtra(DownLoadBroadcast.BROADCAST_REFRESH, false);
			intent.putExtra(DownLoadBroadcast.BROADCAST_REFRESH_MESSAGE, "");
			// 单项刷新标记在各界面收到完成广播之后才复位，界面据此认出自己的刷新结束
			MainApplication.mContext.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					PreferencesUtils.getInstance().putBoolean("refresh_is_item", false);
				}
			}, null, 0, null, null);

			PreferencesUtils prefs = PreferencesUtils.getInstance();

			// Completion clears the stored message and resets the refresh channel.
			prefs.putString("refreshMessage", "");
			// Written right after the send call, not in the final receiver, so this reset can be
			// seen before receivers have run.
			prefs.putInt("refresh_task_channelid", -2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
