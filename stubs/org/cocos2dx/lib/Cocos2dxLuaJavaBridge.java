package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge. There is no Lua here: each call back into Lua is logged
 * as "call <function id>: <value>", each release as "release <function id>".
 */
public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "LuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "call " + luaFunctionId + ": " + value);
		return 0;
	}

	public static int callLuaFunction(int luaFunctionId, String value) {
		return callLuaFunctionWithString(luaFunctionId, value);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "release " + luaFunctionId);
		return 0;
	}
}
