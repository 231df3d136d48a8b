/*
 * Network helpers that format the hardware address of the first interface reporting one, check
 * whether mobile data is connected, and keep a wifi flag that callers set.
 */
package mini.valvizo.vpn.android.flashid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
	/**
	 * Starts false and holds only what setWifi last stored; nothing here reads the wifi state from
	 * the system.
	 */
	private static boolean isWifi = false;                   //判断当前wifi是否打开

	/* 获取
	 * Mac地址	
	 */
	public static String getMacAddress()
    {
        try
        {
            Enumeration<NetworkInterface> nifs = 
                            NetworkInterface.getNetworkInterfaces();
            byte[] macByte = null;
    
            // Interfaces are taken in enumeration order. The first one with a non-null address is
            // used even if that address is not 6 bytes long, in which case changeToMAC returns
            // null.
            while (nifs.hasMoreElements())
            {
                NetworkInterface intface = (NetworkInterface) nifs.nextElement();
                macByte = intface.getHardwareAddress();
    
                if (macByte != null)
                {
                    return changeToMAC(macByte);
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }
	/*
	 * 转化Mac地址
	 */
	public static String changeToMAC(byte[] mac){
		String displayMac = null;
		if (mac.length == 6){
			displayMac = "";
			for (int i = 0; i < 6; i++) {
				// The byte widens to int with its sign, so 0xAB becomes -85 and toHexString gives
				// "ffffffab", from which the last two characters "ab" are kept. 0x0A gives "a",
				// padded to "0a". The result ends with a dash, as in "00-1a-2b-3c-4d-5e-".
				int n = mac[i];
				String temp = Integer.toHexString(n);
				int length = temp.length();
				if (length == 1) {
					displayMac = displayMac + "0" + temp + "-";
				} else {
					displayMac = displayMac
							+ Integer.toHexString(n)
									.substring(length - 2, length) + "-";
				}
			}
		}
		return displayMac;
	}
	
	/**
	 * 确定当前移动网络是否连接
	 * */
	public static boolean isNetContected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the mobile network is checked, so a wifi connection alone returns false, as does a
		// device with no mobile network info.
		NetworkInfo mobileNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean connected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
		return connected;
	}


	public static boolean isWifi() {
		return isWifi;
	}

	public static void setWifi(boolean isWifi) {
		NetworkUtils.isWifi = isWifi;
	}
}
