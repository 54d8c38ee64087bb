package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's helper: the UserDefault store (the engine's preferences
 * file), the writable path, and the audio calls, which only log since there is no audio engine.
 */
public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue);
	}

	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}

	public static void pauseAllEffects() {
		Log.d(TAG, "pauseAllEffects");
	}

	public static void pauseBackgroundMusic() {
		Log.d(TAG, "pauseBackgroundMusic");
	}

	public static void resumeBackgroundMusic() {
		Log.d(TAG, "resumeBackgroundMusic");
	}

	public static void resumeAllEffects() {
		Log.d(TAG, "resumeAllEffects");
	}
}
