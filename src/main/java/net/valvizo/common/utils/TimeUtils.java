package net.valvizo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class TimeUtils {

	private static TimeUtils instance;

	/** 阅读页上的当前时间 */
	private final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
	/** 内容的发布时间 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private TimeUtils() {
	}

	public static synchronized TimeUtils getInstance() {
		if (instance == null) {
			instance = new TimeUtils();
		}
		return instance;
	}

	/**
	 * 当前时间，如 "09:05"
	 */
	public synchronized String getTimeStr() {
		return clockFormat.format(new Date());
	}

	/**
	 * 毫秒时间戳转成 "yyyy-MM-dd HH:mm"
	 */
	public synchronized String getTimeStr(long time) {
		return dateFormat.format(new Date(time));
	}

	/**
	 * 秒数转成时长：不足一小时为 "mm:ss"（125 -> "02:05"），否则为 "H:mm:ss"（3725 -> "1:02:05"）
	 */
	public static String secondToTime(int second) {
		if (second < 0) {
			second = 0;
		}
		int hour = second / 3600;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		if (hour > 0) {
			return String.format("%d:%02d:%02d", hour, minute, sec);
		}
		return String.format("%02d:%02d", minute, sec);
	}
}
