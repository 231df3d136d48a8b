/*
 * Static helpers for input checks, request signing and display formatting. The three signing
 * methods each read the key string resource and the VALVIZO_CHANNEL meta-data entry of the app's
 * own package. Each then hashes a fixed-order concatenation of the caller's values with MD5Utils,
 * and an empty userId yields an empty code. The formatting methods round half-up with BigDecimal.
 */
package net.valvizo.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.math.BigDecimal;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.MD5Utils;

public class StrUtil {

	// 短信 即时分享
	public static String sms = "推荐上网加速流量节省软件“加速宝”，加速最高可达300%，流量节省可高达80%，手机上网必备！免费下载:";

	// 验证电话
	public static boolean validateMoblie(String phone) {
		// Only the length is checked, so any 11-character string passes, whether or not it is all
		// digits.
		if (phone.length() == 11)
			return true;
		else
			return false;
	}

	public static boolean validatepwd(String pwd) {
		// Six characters is the minimum: a five-character password returns false and a
		// six-character one returns true.
		if (pwd.length() < 6)
			return false;
		else
			return true;
	}

	public static String getValidateCode(String random, String userId,
			String vpnFlag) {
		String key = MainApplication.mContext.getString(R.string.key);
		String validateCode = "";
		String channel = "";

		try {
			ApplicationInfo appInfo = MainApplication.mContext
					.getPackageManager().getApplicationInfo(
							MainApplication.mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the package lookup throws, channel stays empty and signing goes on without it.
			channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty userId skips hashing and returns the empty string.
		if (!"".equals(userId)) {
			// A non-empty vpnFlag goes between key and random; changing the order of the pieces
			// changes the hash.
			if (vpnFlag != null && !"".equals(vpnFlag)) {
				validateCode = MD5Utils.md5(userId + channel + key + vpnFlag + random);
			} else {
				validateCode = MD5Utils.md5(userId + channel + key + random);
			}
		}
		return validateCode;
	}
	
	public static String getValidateCodeForLmt(String random, String userId,
			String lmtVal) {
		String key = MainApplication.mContext.getString(R.string.key);
		String validateCode = "";
		String channel = "";

		try {
			ApplicationInfo appInfo = MainApplication.mContext
					.getPackageManager().getApplicationInfo(
							MainApplication.mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!"".equals(userId)) {
			// Here the extra value comes after random, unlike vpnFlag in the three-argument
			// overload.
			validateCode = MD5Utils.md5(userId + channel + key + random + lmtVal);
		}
		return validateCode;
	}

	public static String getValidateCode(String random, String userId,
			String snstype, String snsid) {
		String key = MainApplication.mContext.getString(R.string.key);
		String validateCode = "";
		String channel = "";
		try {
			ApplicationInfo appInfo = MainApplication.mContext
					.getPackageManager().getApplicationInfo(
							MainApplication.mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!"".equals(userId)) {
			// snsid is placed before snstype, the reverse of the parameter order.
			validateCode = MD5Utils.md5(userId + channel + snsid + snstype + key
					+ random);
		}
		
		return validateCode;
	}

	/*
	 * 字符长度截断
	 */
	public static String getStrSub(int length, String str) {
		String mystr = str == null ? "" : str;
		// Example: length 5 and "abcdefgh" give "abcde...", while a string of exactly 5 characters
		// is returned unchanged. The suffix can make the result three characters longer than
		// length.
		if (str != null && str.length() > length) {
			mystr = str.substring(0, length) + "...";
		}
		return mystr;
	}

	/*
	 * 流量数值 (MB)，保留两位小数，单位由界面上的标签显示
	 */
	public static String getTrafficStr(double mb) {
		// new BigDecimal(double) keeps the exact binary value. For example, 1.005 becomes 1.00,
		// not 1.01, because the stored double lies slightly below 1.005.
		return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/*
	 * 网速 (字节/秒) 换算成 KB/s，保留一位小数，带单位
	 */
	public static String getTrafficSpeedStr(float bytesPerSecond) {
		// Example: 1536 bytes per second divided by 1024 gives 1.5. The BigDecimal is then turned
		// into text, and the speed_unit string resource is appended.
		return new BigDecimal(bytesPerSecond).divide(new BigDecimal(1024), 1, BigDecimal.ROUND_HALF_UP)
				+ MainApplication.mContext.getString(R.string.speed_unit);
	}
}
