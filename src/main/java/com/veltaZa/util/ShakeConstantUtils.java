package com.veltaZa.util;

/**
 * 摇一摇的常量
 */
public class ShakeConstantUtils {

	/** 三个轴加速度绝对值之和超过这个值算摇了一次 (静止时约 9.8，最多约 17) */
	public static final float SENSOR_DATA = 40;

	/** 摇到后振动的时长 (ms) */
	public static final long VIBRATOR_TIME = 500;

	/** 结果出来后再等这么久才能再摇 (ms) */
	public static final long SLEEP_TIME = 2000;

	/** loading 至少显示这么久 (ms) */
	public static final long MIN_SLEEP_TIME = 1000;
}
