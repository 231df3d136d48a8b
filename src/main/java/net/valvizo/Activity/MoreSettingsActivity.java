package net.valvizo.Activity;

/**
 * 账号激活状态：RegisterAndBindActivity 在首页模式下注册成功后记为 ACTIVED_YES。
 * 没有界面打开它，这里只保存这个状态。
 */
public class MoreSettingsActivity {

	public static final int ACTIVED_YES = 1;

	/** 激活状态，未激活时为 0 */
	public static int actived = 0;
}
