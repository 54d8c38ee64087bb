/*
 * Writes game state into the push preferences file for the push code to read later. For example,
 * Common reads PUSH_SEASON and enterSuccessStateCode. Each setter commits one key synchronously on
 * the calling thread.
 */
package com.zalrilin.util;

import com.zalrilin.push.PreferenceManager;

/**
 * Stores the game state that the push code reads back from PreferenceManager.
 */
public class GameInfoHelpTool {

	/**
	 * 服务器当前时间（秒）
	 */
	public static void setCurrentServerTime(int seconds) {
		// The int seconds are widened and stored as a long under PUSH_NOW.
		PreferenceManager.getInstance().edit().putLong("PUSH_NOW", seconds).commit();
	}

	public static void setGameSeason(int season) {
		PreferenceManager.getInstance().edit().putInt("PUSH_SEASON", season).commit();
	}

	public static void setEnterSuccessStateCode(int code) {
		PreferenceManager.getInstance().edit().putInt("enterSuccessStateCode", code).commit();
	}

	public static void setLoginSettingUrl(String url) {
		PreferenceManager.getInstance().edit().putString("loginsettingurl", url).commit();
	}

	public static void setServerName(String serverName) {
		PreferenceManager.getInstance().edit().putString("PUSH_SERVER_NAME", serverName).commit();
	}

	/**
	 * Returns an empty string until setServerName has stored a name.
	 */
	public static String getServerName() {
		return PreferenceManager.getInstance().getString("PUSH_SERVER_NAME", "");
	}
}
