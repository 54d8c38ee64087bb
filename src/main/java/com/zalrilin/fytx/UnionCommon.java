/*
 * Relays between Lua and a channel adapter held as a UnionInterface. Lua-facing methods such as
 * initSDK, openLogin, openRecharge, openUserCenter and receiveMsg store a Lua function id where
 * one is given and post work to the UI thread, where the adapter is called. The methods init,
 * loginGame, setUserCenterState and reLoginGame run on the GL thread and pass JSON or a fixed
 * string to the stored Lua ids, skipping any id that is still 0. receiveMsg also copies role,
 * server and control values from Lua into public static fields. setUnionInterface must run before
 * any forwarding call, since the adapter is used without a null check.
 */
package com.zalrilin.fytx;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionCommon {
	/**
	 * The current channel adapter. Every forwarding method dereferences it directly.
	 */
	private static UnionInterface unionInterface = null;
	/**
	 * Lua function ids, where 0 means none has been registered. The GL-thread methods test this
	 * before calling Lua.
	 */
	private static int zalrilinLoginFunctionId = 0;
	private static int openUserCenterId = 0;
	private static int initSdkFunctionId = 0;
	private static int backFunctionId = 0;
	public static int zalrilinAllDataId = 0;
	public static int playerLeverl = 0;
	public static String playerName = "";
	public static int gold = 0;
	public static int playerId = 0;
	public static int kindomId = -1;
	public static int serverId = 0;
	public static String serverName = "";
	public static String payUrl = "";
	public static int VipLeverl = 0;
	/**
	 * Control values default to "0", and receiveMsg case 4 stores "0" again whenever Lua sends a
	 * blank string.
	 */
	public static String QD_Property1 = "0";
	public static String QD_Property2 = "0";
	public static String QD_Code1 = "0";
	public static String QD_Code2 = "0";
	public static String QD_Code = "0";
	public static String GameName = "君王天下";
	public static String serverTimeStamp = "";
	public static String QD_Key = "";
	public static String Login_Type = "0";
	public static boolean doSomethingbeforeExit = false;
	public static boolean ShowExitView = true;
	public static int takeHeartbeatFunctionId = 0; // 心跳

	/**
	 * 获取当前渠道Adapter
	 */
	public static UnionInterface getUnionInterface() {
		return unionInterface;
	}

	public static void setUnionInterface(UnionInterface unionInterface) {
		UnionCommon.unionInterface = unionInterface;
	}

	public static void setTakeHeartbeatFunctionId(int functionId) {
		takeHeartbeatFunctionId = functionId;
		Log.i("dev_user", "setTakeHeartbeatFunctionId===" + takeHeartbeatFunctionId);
	}

	/**
	 * Calls the adapter on the calling thread, without posting to the UI thread.
	 */
	public static void ExitGame() {
		unionInterface.GameExit();
	}

	/**
	 * Current time in milliseconds since the epoch.
	 */
	public static long Now() {
		return new Date().getTime();
	}

	/**
	 * Unlike openRecharge, this calls the adapter directly on the caller's thread.
	 */
	public static void zalrilinRecharge(String num) {
		unionInterface.openRecharge(num);
	}

	public static void openRecharge(final String extrainfo) {
		GameActivityBase.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				unionInterface.openRecharge(extrainfo);
			}
		});
	}

	public static void backGameLogin(int backGameFunctionId) {
		backFunctionId = backGameFunctionId;

	}

	/**
	 * Sends "success" to the function saved by backGameLogin, or does nothing if none was saved.
	 */
	public static void reLoginGame() {
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (backFunctionId != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunction(backFunctionId, "success");
				}
			}
		});
	}

	public static void openUserCenter(boolean show) {
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				unionInterface.openUserCenter();
			}
		});
	}

	/**
	 * Expects JSON with an integer "_functionId" and a "_data" field. The id chooses which shared
	 * fields are updated or which adapter call is made, and the parsing runs on the UI thread.
	 */
	public static void receiveMsg(final String str) {
		Log.e("sdk_", str);
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(str);
					int functionId = jsonObject.getInt("_functionId");
					// -1 and any id outside 1–5 are ignored.
					if (functionId != -1) {
						switch (functionId) {
						case 1:
							// 原样转交给渠道接口处理
							String data = jsonObject.getString("_data");
							// The adapter receives the whole original message, including
							// _functionId, not just _data.
							unionInterface.receiveMsg(str);
							break;
						case 2:
							// 角色信息：lv 等级 nn 昵称 gl 金币 playid 玩家id kid 王国id vipLv VIP等级 ts 服务器时间戳
							JSONObject jo = jsonObject.getJSONObject("_data");
							// Fields are assigned one at a time, so a key missing halfway leaves
							// the earlier fields updated. The level is narrowed to short for the
							// adapter.
							playerLeverl = jo.getInt("lv");
							playerName = jo.getString("nn");
							gold = jo.getInt("gl");
							playerId = jo.getInt("playid");
							kindomId = jo.getInt("kid");
							VipLeverl = jo.getInt("vipLv");
							serverTimeStamp = jo.getString("ts");
							unionInterface.updateLevel((short) playerLeverl);
							break;
						case 3:
							// 获取当前游戏服信息
							JSONObject joserver = jsonObject.getJSONObject("_data");
							serverId = joserver.getInt("serverId");
							serverName = joserver.getString("serverName");
							payUrl = joserver.getString("payUrl");
							break;
						case 4: {
							// 获取控制参数
							JSONObject joConfig = jsonObject.getJSONObject("_data");
							String p1 = joConfig.getString("QD_Property1");
							String p2 = joConfig.getString("QD_Property2");
							String c1 = joConfig.getString("QD_Code1");
							String c2 = joConfig.getString("QD_Code2");
							String c = joConfig.getString("QD_Code");
							String Qk = joConfig.getString("QD_Key");
							String logT = joConfig.getString("Login_Type");

							// Blank values become "0". For example, QD_Code1 "" is stored as "0",
							// while QD_Key is stored exactly as sent.
							QD_Property1 = p1.equals("") ? "0" : p1;
							QD_Property2 = p2.equals("") ? "0" : p2;
							QD_Code1 = c1.equals("") ? "0" : c1;
							QD_Code2 = c2.equals("") ? "0" : c2;
							QD_Code = c.equals("") ? "0" : c;
							// GameName is read after the first five fields are assigned. If it is
							// missing, those five are already updated, but QD_Key and Login_Type
							// keep their old values.
							GameName = joConfig.getString("GameName");
                      
							QD_Key = Qk;
							Login_Type = logT.equals("") ? "0" : logT;
						}
							break;
						case 5: { 
							// 更新角色昵称
						    JSONObject joNewPlayer = jsonObject.getJSONObject("_data");
							playerName = joNewPlayer.getString("name");
							int state = joNewPlayer.getInt("state");
							unionInterface.updateNickName(playerName, state);
						}
							break;
						default:
							break;
						}
					}

				} catch (JSONException e) {
					// Malformed messages are only logged; Lua gets no error back.
					e.printStackTrace();
				}
			}
		});

	}

	public static void openWindows(int functionId) {
		Log.e("sdk", "用户中心" + functionId);
		openUserCenterId = functionId;
	}

	/**
	 * Lua is called only when both the login id and the user-center id have been set, so openLogin
	 * and openWindows must both have run first.
	 */
	public static void setUserCenterState(final boolean show, final String name) {
		GameActivityBase.instance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JsonObject js = new JsonObject();
				js.addProperty("show", show);
				js.addProperty("name", name);
				Log.e("sdk", "用户中心==============");
				if (zalrilinLoginFunctionId != 0) {
					Log.e("sdk", "用户中心+++++++++++++++");
					if (openUserCenterId != 0) {
						Cocos2dxLuaJavaBridge.callLuaFunction(openUserCenterId, js.toString());
					}
				}
			}
		});

	}

	/**
	 * Saves the id that init later answers, then asks the adapter on the UI thread to start.
	 */
	public static void initSDK(int functionId) {
		initSdkFunctionId = functionId;
		Log.e("sdk", ("initsdk------" + initSdkFunctionId));

		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				unionInterface.initSDK();
			}
		});
	}

	/**
	 * Sends the three flags as JSON to the function saved by initSDK. If initSDK has not run,
	 * nothing is sent.
	 */
	public static void init(final boolean IsMangoLogin, final boolean IsMangoRecharge, final boolean isEnterAmount) {
		GameActivityBase.instance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JsonObject js = new JsonObject();
				js.addProperty("isMangoLogin", IsMangoLogin);
				js.addProperty("isMangoRecharge", IsMangoRecharge);
				js.addProperty("isEnterAmount", isEnterAmount);

				Log.e("sdk", js.toString());
				Log.e("sdk", initSdkFunctionId + "");
				if (initSdkFunctionId != 0) {
					Log.e("sdk", ("init------" + js.toString()));
					Cocos2dxLuaJavaBridge.callLuaFunction(initSdkFunctionId, js.toString());
				}
			}
		});

	}

	/**
	 * Saves the id that loginGame and setUserCenterState later use, then opens the adapter's login
	 * on the UI thread.
	 */
	public static void openLogin(int functionId) {
		Log.e("sdk", functionId + "");
		zalrilinLoginFunctionId = functionId;
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				unionInterface.openLogin();
			}
		});
	}

	/**
	 * Sends {"openid","key","timestamp"} to the login function, but only after openLogin has
	 * stored a non-zero id.
	 */
	public static void loginGame(final String uid, final String sign, final String timestamp) {
		GameActivityBase.instance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JsonObject js = new JsonObject();
				js.addProperty("openid", uid);
				js.addProperty("key", sign);
				js.addProperty("timestamp", timestamp);
				Log.e("sdk", js.toString());
				Log.e("sdk", zalrilinLoginFunctionId + "  1");
				if (zalrilinLoginFunctionId != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunction(zalrilinLoginFunctionId, js.toString());
				}
			}
		});

	}

}
