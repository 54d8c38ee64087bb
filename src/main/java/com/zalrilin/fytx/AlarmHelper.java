/*
 * Static bridge that the game side calls to schedule and cancel local push alarms, store push
 * settings and exit the game. init must run first with the hosting activity, because every alarm
 * method and exitGame use the shared ctx, and cancelNotify and exitGame cast it to an activity.
 * Each alarm is a broadcast PendingIntent for one receiver action, keyed by its notification ID,
 * with title, message and ID as extras.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelmebex.sanguo15.R;
import com.zalrilin.application.BApplication;
import com.zalrilin.push.PreferenceManager;
import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.GameInfoHelpTool;

import java.text.ParseException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AlarmHelper {
	/**
	 * Scheduling and cancelling must use this same action, or their PendingIntents will not match.
	 */
	private static final String BROADCAST_RESCEVICE = "com.zalrilin.push.ServiceReceiver";
	static Context ctx = null;

	public static void init(Context ctx) {
		AlarmHelper.ctx = ctx;
	}

	public static void sendNotify(String title, String msg, String timestamp,
			int notifyID) {
		Log.d("debug", "启动定时器：" + "ID=" + notifyID + "; title="
				+ title + "; msg=" + msg + "; timestamp=" + timestamp);
		Intent intent = new Intent(BROADCAST_RESCEVICE);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("id", notifyID);
		// With request code notifyID and FLAG_UPDATE_CURRENT, a second call with the same ID
		// reuses the pending intent with the new extras, and setting it again replaces the earlier
		// alarm.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, notifyID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);

		// timestamp is wall-clock epoch milliseconds; a non-numeric string throws
		// NumberFormatException before the alarm is set.
		am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(timestamp), pi);

	}

	public static void sendRepeatNotify(String title, String msg,
			String triggerAtMillis, String intervalMillis, int notifyID) {
		// 发送后台推送；
		Intent intent = new Intent(BROADCAST_RESCEVICE);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("id", notifyID);

		PendingIntent pi = PendingIntent.getBroadcast(ctx, notifyID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// The first firing is at triggerAtMillis and later ones follow every intervalMillis;
		// RTC_WAKEUP wakes the device for each.
		am.setRepeating(AlarmManager.RTC_WAKEUP, Long.parseLong(triggerAtMillis),
				Long.parseLong(intervalMillis), pi);
	}

	public static void sendNotifyDaily(String title, String msg,
			String tirggerTime, int notifyID) {
		// 1000*60*60*24 = 86,400,000 ms, which fits in an int, so the product does not overflow.
		String intervalMillis = String.valueOf(1000 * 60 * 60 * 24); // 时间间隔
																		// 24hs
		sendRepeatNotify(title, msg, tirggerTime, intervalMillis, notifyID);
	}

	public static void setServerlUrl(String url) {
		SharedPreferences sp = PreferenceManager
				.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("loginsettingurl", url);
		ed.commit();
		Log.e("push", "推送消息url:" + url);
	}

	public static void savePushPreference(int type, boolean bl) {
		String key = "";
		// Types 1 to 5 are the ones setPushData fills from push_node_1 to push_node_5; any other
		// type leaves key empty and the value is still written.
		switch (type) {
		case 1:
			key = "SOUND_PUSH";
			break;
		case 2:
			key = "PUSH_KINGCOMPETITION";
			break;
		case 3:
			key = "PUSH_MINEFIGHT";
			break;
		case 4:
			key = "PUSH_KINDOMFIGHT";
			break;
		case 5:
			key = "PUSH_ARENA";
			break;
		default:
			break;
		}
		SharedPreferences sp = PreferenceManager
				.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, bl);
		ed.commit();
	}

	/**
	 * 取消定时器；
	 * 
	 * @param notifyID
	 */
	public static void cancelNotify(final int notifyID) {
		((GameActivityBase) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The action and request code match the scheduling calls, so this PendingIntent
				// matches the scheduled one; extras play no part in the match.
				Intent intent = new Intent(BROADCAST_RESCEVICE);
				PendingIntent pi = PendingIntent.getBroadcast(ctx, notifyID,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
			}

		});

	}

	public static void exitGame() {
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without the exit view, the pushes are queued and the game exits at once;
				// otherwise a dialog runs the same push step only on confirm.
				if (!UnionCommon.ShowExitView) {
					// Only state code 0 queues the offline pushes, and a missing value reads as
					// -1. A parse failure in the seven-day step is logged, and the two- and
					// four-day pushes still run.
					if (PreferenceManager.getInstance(BApplication.getContext())
							.getInt("enterSuccessStateCode", -1) == 0) {
						Log.e("推送", "开始+++++++++++++++");
						try {
							ServiceCommon.nextSevenDayPush();
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						ServiceCommon.twoDaysOfflinePush();
						ServiceCommon.fourDaysOfflinePush();
					}
					UnionCommon.ExitGame();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setCancelable(false);
					builder.setIcon(R.drawable.icon);
					builder.setTitle(UnionCommon.GameName);
					builder.setMessage(String.format("您确定要退出%s吗？",
							UnionCommon.GameName));
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (PreferenceManager.getInstance(
											BApplication.getContext()).getInt(
											"enterSuccessStateCode", -1) == 0) {
										Log.e("推送", "开始+++++++++++++++");
										try {
											ServiceCommon.nextSevenDayPush();
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										ServiceCommon.twoDaysOfflinePush();
										ServiceCommon.fourDaysOfflinePush();
									}
									// doSomethingbeforeExit chooses between UnionCommon's exit
									// path and killing the process with System.exit(0).
									if (UnionCommon.doSomethingbeforeExit) {
										UnionCommon.ExitGame();
									} else {
										System.exit(0);
									}
								}
							});
					// The dialog is not cancelable, so this empty-handed button is the only way to
					// dismiss it without exiting.
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder.create().show();
				}
			}
		});
	}

	public static void nextDayPsh() {
		Log.e("推送", "第二天发送");
		ServiceCommon.NextDayPush(BApplication.getContext());
	}

	public static void setPushData(String currentServerTime,
			String gameSeason, String serverName, String loginSettingUrl,
			String enterSuccessStateCode) {
		// All numbers arrive as strings, and a non-numeric one throws NumberFormatException. Only
		// code 0 stores the server details; any other code records just the state code.
		if (Integer.parseInt(enterSuccessStateCode) == 0) {
			// 进入游戏
			GameInfoHelpTool.setCurrentServerTime(Integer
					.parseInt(currentServerTime));
			GameInfoHelpTool.setGameSeason(Integer.parseInt(gameSeason));
			GameInfoHelpTool.setServerName(serverName);
			GameInfoHelpTool.setEnterSuccessStateCode(Integer
					.parseInt(enterSuccessStateCode));
			GameInfoHelpTool.setLoginSettingUrl(loginSettingUrl);

			// For i from 1 to 5, this reads the engine-stored flag push_node_i, which defaults to
			// true when unset, and saves it under the key that savePushPreference maps to type i.
			for (int i = 1; i < 6; i++) {
				boolean show_push = Cocos2dxHelper.getBoolForKey(
						String.format("push_node_%d", i), true);
				Log.e("push_node", show_push+"__"+i);
				savePushPreference(i, show_push);
			}

			Log.e("pushData", currentServerTime + "");
			Log.e("pushData", gameSeason + "");
			Log.e("pushData", serverName + "");
			Log.e("pushData", enterSuccessStateCode + "");
			Log.e("pushData", loginSettingUrl + "");
		} else {
			Log.e("pushData", enterSuccessStateCode + "____没进入游戏");
			GameInfoHelpTool.setEnterSuccessStateCode(Integer
					.parseInt(enterSuccessStateCode));
		}

	}
}
