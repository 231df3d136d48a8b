/*
 * Fetches video lists for a task's channels from the server and stores new videos with their play
 * URLs. handler() reads the task's non-hot channels and joins their ids into one comma list. It
 * makes a single request to the videos endpoint, then makes two passes over the returned channels.
 * The first pass only counts videos that are absent from the database or have status -1, and saves
 * that total as "videoAllCount". The second pass inserts those videos and their URL rows and
 * reports each success to the listener.
 */
package net.valvizo.preload.task.handler.data;

import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.ChannelVideo;
import net.valvizo.preload.api.bean.VideoList;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.VideoUrlEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.VideoUrlManager;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;

/**
 * 
 * 视频任务
 * 
 */
public class TaskVideoHandler extends TaskHandler {

	/**
	 * 频道数据管理类
	 */
	private ChannelManager channelManager = null;

	/**
	 * 视频数据管理类
	 */
	private VideoManager videoManager = null;

	/**
	 * 视频URL数据管理类
	 */
	private VideoUrlManager videoUrlManager = null;

	/**
	 * Holds the progress counters "videoCurrentCount" and "videoAllCount" kept in shared
	 * preferences.
	 */
	private PreferencesUtils preferencesUtils;

	/**
	 * 构造方法
	 * 
	 * @param task
	 */
	public TaskVideoHandler(TaskEntity task) {
		super(task);
		channelManager = ChannelManager.getInstance();
		videoManager = VideoManager.getInstance();
		videoUrlManager = VideoUrlManager.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
	}

	/*
	 * 处理下载
	 */
	@Override
	public void handler() {
		// An exception while storing a channel's videos is logged and only that channel is
		// skipped. Any other exception stops the task and is logged.
		try {
			if (!task.isEnd()) {

				String showName = task.desc;
				// The word for video is appended only when the description lacks it, so a
				// description that already contains it is shown unchanged; a null desc throws and
				// ends in the outer catch.
				if (showName.indexOf("视频") == -1) {
					showName += "视频";
				}

				// 发送广播
				DownLoadBroadcast.sendRefresBroads(task.appId, "正在读取" + showName
						+ "...", isRefresh());

				// Both counters start at 0 for this run; only videoAllCount is set again, after
				// the counting pass.
				preferencesUtils.putInt("videoCurrentCount", 0);

				preferencesUtils.putInt("videoAllCount", 0);
				// 获取视频数据
				// 备选频道
				List<ChannelEntity> channellist = channelManager
						.queryNoHotChannelByAid(task.appId, 1);

				// 如果存在数
				if (channellist != null) {

					// 频道ID
					StringBuffer sb = new StringBuffer();
					for (ChannelEntity channelItem : channellist) {
						// Each id is followed by a comma, e.g. cids 5 and 9 give "5,9,"; the
						// substring at the request strips the last comma to send "5,9".
						sb.append(channelItem.cid + ",");
					}

					// An empty channel list leaves the buffer empty, so no request is made and "no
					// can" is logged.
					if (sb.length() > 0) {
						// 获取服务端内容
						PreloadHttpApi api = PreloadHttpApi.getInstance();
						ParameterMap map = new ParameterMap();
						map.put("cids", sb.substring(0, sb.length() - 1));
						// One request covers all channels; a null result stores nothing and logs
						// nothing.
						VideoList videoList = api.get(PreloadHttpApi.VIDEOS_URL,
								map, VideoList.class);

						if (videoList != null) {
							// 频道集合
							ChannelVideo[] channels = videoList.infos;
							// 当频道取下数量为0 ，生成日志
							if (channels == null || channels.length == 0) {
								MainApplication.mLog.debug("TaskHandler", " "
										+ task.desc + " no data ");
							}

							// Counting pass: it uses the same absent-or-status -1 test as the
							// insert pass but not the channelCount/background gate, so the total
							// can be larger than the number of videos actually added.
							int videoCount = 0;
							// 计算下载多少条数据
							for (int n = 0; channels != null
									&& n < channels.length; n++) {
								ChannelVideo item = channels[n];
								// 获取当前频道的item
								VideoEntity[] entities = item.items;

								for (int m = 0; entities != null
										&& m < entities.length; m++) {

									// 当前频道视频id
									VideoEntity video = videoManager
											.queryVideoById(entities[m].vid);

									// 第一次插入
									// 或者视频在数据库中状态为无效
									if (video == null || video.status == -1) {
										videoCount++;
									}
								}
							}

							preferencesUtils.putInt("videoAllCount", videoCount);

							for (int n = 0; channels != null
									&& n < channels.length; n++) {
								ChannelVideo item = channels[n];
								try {

								// channelCount is read once per channel before any insert, so
								// videos added in this loop do not change the gate for later
								// videos of the same channel.
								int channelCount = videoManager
										.queryVideoCountByCid(item.cid);

								VideoEntity[] entities = item.items;

								if (entities == null || entities.length == 0) {
									MainApplication.mLog.debug("TaskHandler",
											" " + task.desc + " cid" + item.cid
													+ " no data ");
								}

								for (int m = 0; entities != null
										&& m < entities.length; m++) {

									// 当前频道视频id
									VideoEntity video = videoManager
											.queryVideoById(entities[m].vid);

									// 第一次插入
									// 或者视频在数据库中状态为无效
									if (video == null || video.status == -1) {

										// 频道中没有视频，或程序在后台运行时才添加
										if (channelCount <= 0
												|| MonitorService.toBackground == true) {
											// Reached only when the channel had no stored videos
											// or MonitorService.toBackground is true, e.g. a
											// channel with 3 stored videos while in the foreground
											// adds nothing.
											entities[m].appId = task.appId;
											entities[m].taskId = task.taskId;
											entities[m].channelId = item.cid;
											entities[m].created = System
													.currentTimeMillis();
											// New rows are stored with status -1, the same value
											// the checks above accept, so on a later run such a
											// video qualifies again.
											entities[m].status = -1;
											boolean flag = videoManager
													.addVideo(entities[m]);
											// URL rows are written only after the video insert
											// succeeds; flag then holds the result of the last URL
											// insert, and with an empty url array it stays true.
											if (flag) {

												// 保存视频的播放地址
												for (int j = 0; j < entities[m].url.length; j++) {
													VideoUrlEntity vUrl = new VideoUrlEntity();
													vUrl.vid = entities[m].vid;
													vUrl.videoUrl = entities[m].url[j];
													// playOrder is the index in the server's url array,
													// starting at 0.
													vUrl.playOrder = j;
													vUrl.hitSize = 0;
													flag = videoUrlManager
															.addVideoUrl(vUrl);
												}
											}

											if (flag && listener != null) {
												listener.success(task,
														entities[m].vid);
											}

										}
									}

								}
								} catch (Exception e) {
									MainApplication.mLog.debug("TaskHandler", " "
											+ task.desc + " cid" + item.cid + " error " + e);
								}
							}
						}
					} else {
						MainApplication.mLog.debug("TaskHandler", " "
								+ task.desc + " no can ");
					}
				}
			}
		} catch (Exception e) {
			MainApplication.mLog.debug("TaskHandler", " " + task.desc
					+ " error " + e);
		}
	}

	/**
	 * 获取频道个数
	 * 
	 * @param cNum
	 * @return
	 */
	private int getDownloadNum(int cNum) {
		// Maps 1 or 2 to 2, 3 to 1, and any other value to 1.
		int dNum = 1;
		switch (cNum) {
		case 1:
			dNum = 2;
			break;
		case 2:
			dNum = 2;
			break;
		case 3:
			dNum = 1;
			break;

		default:
			break;
		}
		return dNum;
	}

}
