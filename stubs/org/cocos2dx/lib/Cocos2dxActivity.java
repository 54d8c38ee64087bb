package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity, which runs the game's Lua on its GL thread. It keeps
 * the activity as the engine's context and runs GL-thread work on the UI thread; there is no GL
 * view and no renderer.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
