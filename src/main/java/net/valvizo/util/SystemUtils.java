/*
 * Reports whether an installed package, looked up by name through PackageManager, has bit 0x1 or
 * bit 0x80 set in its application flags.
 */
package net.valvizo.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SystemUtils
{

	public SystemUtils()
	{

	}

	public static boolean isSystemApp(Context context, String s)
	{
		boolean isSystemApp = false;
		// Any exception from the lookup, such as an unknown package name, is printed and yields
		// false.
		try
		{
			PackageInfo pkgInfo = context.getPackageManager()
					.getPackageInfo(s, 0);
			if (isSystemApp(pkgInfo) || isSystemUpdateApp(pkgInfo))
				isSystemApp = true;
				
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return isSystemApp;
	}

	public static boolean isSystemApp(PackageInfo pInfo)
	{
		if (pInfo != null
				&& (0x1 & pInfo.applicationInfo.flags) != 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public static boolean isSystemUpdateApp(PackageInfo pInfo)
	{

		if (pInfo != null
				&& (0x80 & pInfo.applicationInfo.flags) != 0)
		{
			return true;
		} else
		{
			return false;
		}

	}

}
