/*
 * Turns each push broadcast into a notification, choosing the case by the intent's action. A
 * generic notify action carries its own id, title and text. The next-day and offline pushes use
 * their action as a numeric id and use fixed strings. Boot completion reschedules the seven-day
 * pushes instead of notifying. Any other action is looked up as an activity push by the season
 * stored for it. Each notification opens WelcomeView, and it sounds unless SOUND_PUSH is stored as
 * false.
 */
package com.zalrilin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.WelcomeView;

import java.text.ParseException;

/**
 * Target of every push alarm: turns the alarm's action into a notification.
 */
public class ServiceReceiver extends BroadcastReceiver {
	private static final String ACTION_NOTIFY = "com.zalrilin.push.ServiceReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("push", "onReceive:" + action);
		if (ACTION_NOTIFY.equals(action)) {
			// A missing id becomes 0. A missing title or text comes through as null.
			showNotification(context, intent.getIntExtra("id", 0), intent.getStringExtra("title"),
					intent.getStringExtra("msg"));
		} else if (ServiceCommon.NEXT_DAY_PUSH.equals(action)) {
			// The action string also serves as the notification id, so this action must be a
			// decimal number or parseInt throws. A repeat of the same push replaces its earlier
			// notification instead of stacking, since notify is given the same id.
			showNotification(context, Integer.parseInt(action), context.getString(R.string.push_tip),
					context.getString(R.string.push_getReward));
		} else if (ServiceCommon.TWO_DAY_OFFLINE_PUSH.equals(action)
				|| ServiceCommon.FOUR_DAY_OFFLINE_PUSH.equals(action)) {
			// Both offline pushes share the lottery text, and each takes its notification id from
			// its own action.
			showNotification(context, Integer.parseInt(action), context.getString(R.string.push_tip),
					context.getString(R.string.push_lottry));
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			try {
				// A parse failure is only printed, so after that boot these pushes stay
				// unscheduled.
				ServiceCommon.BootStartResetSevenDayPush(context);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// Only the activity pushes have a season, stored by nextSevenDayPush under their action;
			// the service alarms of startAlarm find none and show nothing.
			SharedPreferences preferences = PreferenceManager.getInstance(context);
			int text;
			// With no stored season the default is -1, which falls to the default branch and shows
			// nothing. Season 2, and any season other than 0, 1 and 3, also shows nothing.
			switch (preferences.getInt("season" + action, -1)) {
			case 0:
				// The king text is the default, because PUSH_KINGCOMPETITION counts as true unless
				// it has been stored as false.
				text = preferences.getBoolean("PUSH_KINGCOMPETITION", true) ? R.string.push_king3
						: R.string.push_mine4;
				break;
			case 1:
				text = R.string.push_pour2;
				break;
			case 3:
				text = R.string.push_qunyinghui5;
				break;
			default:
				return;
			}
			// The title is the stored serverName, or an empty string if none has been saved.
			showNotification(context, Integer.parseInt(action), preferences.getString("serverName", ""),
					context.getString(text));
		}
	}

	private static void showNotification(Context context, int id, String title, String msg) {
		Intent open = new Intent(context, WelcomeView.class);
		// Using the push id as the request code keeps each push's PendingIntent separate, because
		// the open intents are otherwise equal.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, 0);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(msg)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		// Sound is on by default. Only a stored false silences it.
		if (PreferenceManager.getInstance(context).getBoolean("SOUND_PUSH", true)) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A later push with the same id replaces this notification.
		nm.notify(id, builder.build());
	}
}
