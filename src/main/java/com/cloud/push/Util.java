/*
 * Provides static helpers for debug output and for reading device facts by a string key.
 */
package com.cloud.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.http.cookie.Cookie;

public class Util {
	public static Cookie cookie = null;
	private static AlertDialog alert;


	/**
	 * Prefixes each message with MYLOG= and writes it to standard output, not Android's log.
	 */
	public static void Log(String msg) { 
		System.out.println("MYLOG=" + msg); 
	}

	/**
	 * Chooses the value by exact, case-sensitive key: "OS" gives the SDK string, "DeviceID" the
	 * telephony ID, "VERSION" the app versionName and "DEVICE" the model; any other key returns an
	 * empty string.
	 */
	public static String getPhoneInfo(Context ctx,String type ) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String result="";
 
		if(type.equals("OS")) {
			result = Build.VERSION.SDK; // OS版本
		}
		else if(type.equals("DeviceID")) {
			// IMEI number 15 位元數字
			String imei = tm.getDeviceId();
			// if imei == nil ,check wifi address
			if (tm.getDeviceId() == null) {
				// When the telephony ID is null, falls back to the Wi-Fi MAC address with colons
				// removed, so a 17-character colon form becomes 12 hex digits.
				WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				// WiFi
				WifiInfo info = wm.getConnectionInfo();
				// MAC address
				imei = info.getMacAddress();
				// trim :
				imei = imei.replaceAll(":", "");
			}
			
			result=imei;
		}
		else if(type.equals("VERSION")) {
			try {
				PackageManager manager = ctx.getPackageManager();
				PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
				String version = info.versionName;

				// Returns directly from here; if the package lookup fails, the stack trace is
				// printed and the method falls through to return the empty result.
				return version;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		else if(type.equals("DEVICE")) {
			result = Build.MODEL;//Model 型號
		}
		return result;
	}

}
