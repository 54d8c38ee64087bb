/*
 * Holds an activity in a static field, set through setActivity.
 */
package com.zalrilin.fytx;

import android.app.Activity;

public class ZYWebView {
	private static Activity m_activity;

	public static void setActivity(Activity activity) {
		m_activity = activity;
	}
}
