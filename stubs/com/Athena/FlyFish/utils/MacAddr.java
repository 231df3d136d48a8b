// Stand-in for the FlyFish utility class of the same name (no jar is served): reads the device's
// Wi-Fi MAC address, from WifiManager's connection info or else from the network interfaces.
package com.Athena.FlyFish.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddr {

	/** What WifiInfo gives since Android 6 in place of the real address. */
	private static final String HIDDEN = "02:00:00:00:00:00";

	private MacAddr() {
	}

	/** The address as aa:bb:cc:dd:ee:ff, or "" when neither source gives one. */
	public static String getMacAddr(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			if (mac != null && mac.length() > 0 && !HIDDEN.equals(mac)) {
				return mac;
			}
		} catch (RuntimeException e) {
			// no Wi-Fi service or no permission: try the interfaces
		}
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] hw = nif.getHardwareAddress();
				if (hw == null || hw.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : hw) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			// no interfaces readable
		}
		return "";
	}
}
