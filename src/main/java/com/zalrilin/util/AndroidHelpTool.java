package com.zalrilin.util;

import android.app.Activity;

/**
 * Keeps the game activity for code that has no context of its own, such as the offline pushes.
 */
public class AndroidHelpTool {
	private static Activity m_activity;

	public static void setActivity(Activity activity) {
		m_activity = activity;
	}

	public static Activity getActivity() {
		return m_activity;
	}
}
