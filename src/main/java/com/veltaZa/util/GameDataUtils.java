package com.veltaZa.util;

import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.util.List;

/**
 * 服务器给的应用列表和本地下载记录对照
 */
public class GameDataUtils {

	/**
	 * 本地有下载记录(按下载地址)的应用，带上本地的下载状态、大小、已下载大小和任务状态
	 */
	public static void compareNativeGameData(List<RecommendAppClassifyInfo> items, DownloadDbHelper dbHelper) {
		for (RecommendAppClassifyInfo item : items) {
			RecommendAppClassifyInfo local = dbHelper.findDownUrlStatus(item.getDownUrl());
			if (local != null) {
				item.setAppStats(local.getAppStats());
				item.setFileSize(local.getFileSize());
				item.setDownloadSize(local.getDownloadSize());
				item.setGamestatus(local.getGamestatus());
				item.setIsShowIcon(local.getIsShowIcon());
			}
		}
	}
}
