package com.zalrilin.push;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;

/**
 * Time, game state and device helpers for the push code. Times are formatted in GMT+8, as in
 * ServiceCommon.
 */
public class Common {

	public static long Now() {
		return ServiceCommon.Now();
	}

	/**
	 * @param seconds seconds since the epoch
	 */
	public static String CTime(long seconds, String pattern) {
		return ServiceCommon.CTime(seconds * 1000, pattern);
	}

	public static SimpleDateFormat getSimpleDateFormat(String pattern) {
		return ServiceCommon.getSimpleDateFormat(pattern);
	}

	/**
	 * 进入游戏成功：setPushData 保存的状态码为 0
	 */
	public static boolean isEnterGameSuccess() {
		return PreferenceManager.getInstance().getInt("enterSuccessStateCode", -1) == 0;
	}

	public static int getGameSeason() {
		return PreferenceManager.getInstance().getInt("PUSH_SEASON", 99);
	}

	public static String getImei(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * The IMEI followed by the Wi-Fi MAC address, as one field of get_device_info.
	 */
	public static String getImeiAndMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return getImei(context) + wifi.getConnectionInfo().getMacAddress();
	}
}
