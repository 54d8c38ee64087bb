package com.zalrilin.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.application.BApplication;

/**
 * The push settings and the game state that the pushes read, in one preferences file of the app.
 */
public class PreferenceManager {
	private static final String PREFERENCE_NAME = "push_preference";

	public static SharedPreferences getInstance(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getInstance() {
		return getInstance(BApplication.getContext());
	}
}
