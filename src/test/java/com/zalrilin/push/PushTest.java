/*
 * Robolectric tests of push scheduling: AlarmHelper and ServiceCommon calls schedule alarms, and
 * each test reads the alarm back by its action, fires it and checks the notification that appears.
 * Both classes share one preferences store (prefs()) and read push switches from the engine's
 * Cocos2dxPrefsFile. Expected times are compared as GMT+8 clock strings.
 */
package com.zalrilin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.AlarmHelper;
import com.zalrilin.fytx.GameTestBase;
import com.zalrilin.fytx.WelcomeView;
import com.zalrilin.util.GameInfoHelpTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotification;

public class PushTest extends GameTestBase {
	/** 2030-01-01 00:00:00 GMT+8, in seconds. */
	private static final int SERVER_TIME = 1893427200;

	/**
	 * Gives the push store that AlarmHelper and ServiceCommon write to. Tests read keys such as
	 * PUSH_NOW, PUSH_SEASON and logoutTime from it.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getInstance(app);
	}

	/** Fires the alarm of this action and returns the notification it shows under id. */
	private Notification fire(String action, int id) throws Exception {
		// Sending the alarm's PendingIntent does what the alarm manager would do at trigger time.
		// idle() then runs the broadcast, so the notification exists before it is read.
		alarm(action).operation.send();
		idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * The zone is fixed to GMT+8, so the expected 09:00 and 20:50 strings hold whatever zone the
	 * host uses.
	 */
	private static String gmt8(long millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(millis));
	}

	/** The wall-clock time at which an elapsed-time alarm fires. */
	private long wallTime(String action) {
		// delay() is the alarm's offset from now, and adding the wall clock gives the firing time.
		// For example, a delay of 3,600,000 ms at 08:00 gives 09:00.
		return System.currentTimeMillis() + delay(action);
	}

	@Test
	public void sendNotifyShowsTitleAndTextWhenTheAlarmFires() throws Exception {
		// The time is one minute ahead in milliseconds. sendNotify takes it as the exact
		// RTC_WAKEUP trigger time.
		long at = System.currentTimeMillis() + 60000;
		AlarmHelper.sendNotify("出征", "部队已经归来", String.valueOf(at), 7);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm("com.zalrilin.push.ServiceReceiver");
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(at, alarm.triggerAtTime);

		Notification notification = fire("com.zalrilin.push.ServiceReceiver", 7);
		ShadowNotification shadow = shadowOf(notification);
		assertEquals("出征", shadow.getContentTitle());
		assertEquals("部队已经归来", shadow.getContentText());
		assertEquals(R.drawable.icon, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(WelcomeView.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling by id 7 removes the alarm that was scheduled under the receiver's action.
		AlarmHelper.cancelNotify(7);
		assertNull(alarm("com.zalrilin.push.ServiceReceiver"));

		// With preference 1 off, the later notification has DEFAULT_SOUND clear.
		AlarmHelper.savePushPreference(1, false);
		AlarmHelper.sendNotifyDaily("粮草", "粮草已满", String.valueOf(at), 8);
		// A daily notify repeats every 86,400,000 ms.
		assertEquals(24 * 60 * 60 * 1000, alarm("com.zalrilin.push.ServiceReceiver").interval);
		assertEquals(0, fire("com.zalrilin.push.ServiceReceiver", 8).defaults & Notification.DEFAULT_SOUND);

		// The time is parsed as a number, so text such as 明天 throws NumberFormatException.
		try {
			AlarmHelper.sendNotify("出征", "部队已经归来", "明天", 9);
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void pushSettingsAndGameStateAreStored() {
		AlarmHelper.setServerlUrl("http://login.example/setting");
		assertEquals("http://login.example/setting", prefs().getString("loginsettingurl", null));

		// push_node_2 set to false in the engine's file is stored as PUSH_KINGCOMPETITION false.
		// The other push switches read as true.
		game.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("push_node_2", false).commit();
		// The arguments are the server time in seconds, the season, the server name, the login
		// setting URL and the enter-game code. Code 0 marks entry as successful.
		AlarmHelper.setPushData(String.valueOf(SERVER_TIME), "3", "一区", "http://login.example/s1", "0");
		assertEquals(SERVER_TIME, prefs().getLong("PUSH_NOW", 0));
		assertEquals(3, prefs().getInt("PUSH_SEASON", 99));
		assertEquals("一区", GameInfoHelpTool.getServerName());
		assertEquals("http://login.example/s1", prefs().getString("loginsettingurl", null));
		assertTrue(Common.isEnterGameSuccess());
		assertFalse(prefs().getBoolean("PUSH_KINGCOMPETITION", true));
		for (String key : Arrays.asList("SOUND_PUSH", "PUSH_MINEFIGHT", "PUSH_KINDOMFIGHT", "PUSH_ARENA")) {
			assertTrue(prefs().getBoolean(key, false));
		}

		// Any other code stores only the code.
		AlarmHelper.setPushData("1", "1", "二区", "x", "2");
		// The season stays 3 and the name stays 一区, as set by the call above.
		assertEquals(2, prefs().getInt("enterSuccessStateCode", 0));
		assertFalse(Common.isEnterGameSuccess());
		assertEquals(3, Common.getGameSeason());
		assertEquals("一区", GameInfoHelpTool.getServerName());
	}

	@Test
	public void nextDayPushFiresAtNineTomorrow() throws Exception {
		// The alarm uses elapsed time, so it is checked through wallTime. The expected value is
		// tomorrow's GMT+8 date at 09:00.
		AlarmHelper.nextDayPsh();
		long tomorrow = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
		assertEquals(gmt8(tomorrow, "yyyy-MM-dd") + " 09:00",
				gmt8(wallTime(ServiceCommon.NEXT_DAY_PUSH), "yyyy-MM-dd HH:mm"));
		Notification notification = fire(ServiceCommon.NEXT_DAY_PUSH, 11);
		assertEquals(app.getString(R.string.push_tip), shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.push_getReward), shadowOf(notification).getContentText());
	}

	@Test
	public void offlinePushesFireAtNineInTwoAndFourDays() throws Exception {
		// now is taken before scheduling, so the logoutTime the offline pushes record must not be
		// earlier than it.
		long now = System.currentTimeMillis();
		ServiceCommon.twoDaysOfflinePush();
		ServiceCommon.fourDaysOfflinePush();
		assertEquals(gmt8(now + 2 * 86400000L, "yyyy-MM-dd") + " 09:00",
				gmt8(wallTime(ServiceCommon.TWO_DAY_OFFLINE_PUSH), "yyyy-MM-dd HH:mm"));
		assertEquals(gmt8(now + 4 * 86400000L, "yyyy-MM-dd") + " 09:00",
				gmt8(wallTime(ServiceCommon.FOUR_DAY_OFFLINE_PUSH), "yyyy-MM-dd HH:mm"));
		assertTrue(prefs().getLong("logoutTime", 0) >= now);
		assertEquals(app.getString(R.string.push_lottry),
				shadowOf(fire(ServiceCommon.FOUR_DAY_OFFLINE_PUSH, 13)).getContentText());
	}

	@Test
	public void sevenDayPushesRemindOfEachSeasonsEvent() throws Exception {
		// Season 0 at 2030-01-01 00:00 GMT+8 anchors the seven-day schedule.
		AlarmHelper.setPushData(String.valueOf(SERVER_TIME), "0", "一区", "", "0");
		ServiceCommon.nextSevenDayPush();
		// Seasons 0, 1, 2, 3, 0, 1, 2 from 2030-01-01; season 2 has no event.
		List<String> times = new ArrayList<String>();
		// Activity alarms use the actions "14" to "20", one per day. A day with no alarm is
		// recorded as null.
		for (int i = 0; i < 7; i++) {
			ShadowAlarmManager.ScheduledAlarm alarm = alarm(String.valueOf(14 + i));
			times.add(alarm == null ? null : gmt8(alarm.triggerAtTime, "MM-dd HH:mm"));
		}
		// Season 0 fires at 20:50, season 1 at 20:00 and season 3 at 21:50. The season wraps back
		// to 0 on day 4.
		assertEquals(Arrays.asList("01-01 20:50", "01-02 20:00", null, "01-04 21:50", "01-05 20:50", "01-06 20:00",
				null), times);

		// The title is the server name given to setPushData, and the text follows that day's
		// event.
		Notification king = fire(ServiceCommon.PUSH_ACTIVITY_1, 14);
		assertEquals("一区", shadowOf(king).getContentTitle());
		assertEquals(app.getString(R.string.push_king3), shadowOf(king).getContentText());
		assertEquals(app.getString(R.string.push_pour2),
				shadowOf(fire(ServiceCommon.PUSH_ACTIVITY_2, 15)).getContentText());
		assertEquals(app.getString(R.string.push_qunyinghui5),
				shadowOf(fire(ServiceCommon.PUSH_ACTIVITY_4, 17)).getContentText());
		// Preference 2 is switched off after scheduling, yet the day-4 season-0 alarm shows the
		// mine-fight text. The text is therefore chosen when the alarm fires.
		AlarmHelper.savePushPreference(2, false);
		assertEquals(app.getString(R.string.push_mine4),
				shadowOf(fire(ServiceCommon.PUSH_ACTIVITY_5, 18)).getContentText());
	}

	@Test
	public void sevenDayMineFightPushGetsItsEveningTimeWithKingCompetitionOff() throws Exception {
		// push_node_2 is set before setPushData reads it. The season-0 slot keeps 20:50 but
		// carries the mine-fight text.
		app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("push_node_2", false)
				.commit();
		AlarmHelper.setPushData(String.valueOf(SERVER_TIME), "0", "一区", "", "0");
		ServiceCommon.nextSevenDayPush();
		assertEquals("01-01 20:50", gmt8(alarm(ServiceCommon.PUSH_ACTIVITY_1).triggerAtTime, "MM-dd HH:mm"));
		assertEquals(app.getString(R.string.push_mine4),
				shadowOf(fire(ServiceCommon.PUSH_ACTIVITY_1, 14)).getContentText());
	}

	@Test
	public void checkPushCancelsTheOfflinePushesByTimeAwayAndAllActivityPushes() throws Exception {
		AlarmHelper.setPushData(String.valueOf(SERVER_TIME), "0", "一区", "", "0");
		ServiceCommon.nextSevenDayPush();
		ServiceCommon.twoDaysOfflinePush();
		ServiceCommon.fourDaysOfflinePush();
		// logoutTime was just written, so less than two days have passed. checkPush cancels both
		// offline alarms and all seven activity alarms.
		ServiceCommon.checkPush(game);
		assertNull(alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH));
		assertNull(alarm(ServiceCommon.FOUR_DAY_OFFLINE_PUSH));
		for (int i = 14; i <= 20; i++) {
			assertNull(alarm(String.valueOf(i)));
		}

		ServiceCommon.twoDaysOfflinePush();
		ServiceCommon.fourDaysOfflinePush();
		// After three days away, checkPush keeps the two-day alarm and cancels only the four-day
		// one.
		prefs().edit().putLong("logoutTime", System.currentTimeMillis() - 3 * 86400000L).commit();
		ServiceCommon.checkPush(game);
		assertNotNull(alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH));
		assertNull(alarm(ServiceCommon.FOUR_DAY_OFFLINE_PUSH));
	}

	@Test
	public void bootReArmsTheActivityPushes() {
		// PUSH_NOW is one day ahead, in seconds, with season 1. The boot broadcast rebuilds the
		// seven-day schedule from these stored values.
		prefs().edit().putLong("PUSH_NOW", System.currentTimeMillis() / 1000 + 86400).putInt("PUSH_SEASON", 1)
				.commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Seasons 1, 2, 3, 0, 1, 2, 3: season 2 has no event.
		for (int i = 0; i < 7; i++) {
			// Slots 1 and 5 fall on season 2, which has no event.
			assertEquals(i != 1 && i != 5, alarm(String.valueOf(14 + i)) != null);
		}
	}

	@Test
	public void bootReArmsTheMineFightPushWithKingCompetitionOff() {
		// Turning preference 2 off before boot gives the season-0 slot the mine-fight time of
		// 20:50.
		AlarmHelper.savePushPreference(2, false);
		prefs().edit().putLong("PUSH_NOW", System.currentTimeMillis() / 1000 + 86400).putInt("PUSH_SEASON", 0)
				.commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals("20:50", gmt8(alarm(ServiceCommon.PUSH_ACTIVITY_1).triggerAtTime, "HH:mm"));
	}

	@Test
	public void serviceAlarmDelayIsClamped() {
		// With 5 as the second argument, a delay of 0 becomes one hour, 3 h is capped at 2 h and
		// 500 ms is raised to 2 s, each checked within 1000 ms.
		ServiceCommon.startAlarm(app, 0, 5);
		assertEquals(60 * 60 * 1000, delay("5"), 1000);
		ServiceCommon.startAlarm(app, 3 * 60 * 60 * 1000, 5);
		assertEquals(2 * 60 * 60 * 1000, delay("5"), 1000);
		ServiceCommon.startAlarm(app, 500, 5);
		assertEquals(2000, delay("5"), 1000);
		// With 4, a 5 min delay is kept while the network is active. With the default network
		// inactive, the same request becomes 20 min.
		ServiceCommon.startAlarm(app, 5 * 60 * 1000, 4);
		assertEquals(5 * 60 * 1000, delay("4"), 1000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		ServiceCommon.startAlarm(app, 5 * 60 * 1000, 4);
		assertEquals(20 * 60 * 1000, delay("4"), 1000);
	}

	@Test
	public void serviceInfoIsWrittenAndRead() {
		ServiceCommon.WriterServiceInfo(app, "server", "一区");
		assertEquals("一区", ServiceCommon.getServiceInfo(app, "server", ""));
		// A key that was never written gives the default passed in.
		assertEquals("none", ServiceCommon.getServiceInfo(app, "port", "none"));
	}

	@Test
	public void minuteIsTheMinuteOfTheHour() throws Exception {
		Calendar before = Calendar.getInstance();
		// When the second equals the minute, the check would also pass if Minute() returned
		// seconds, so the test waits one second and reads the clock again.
		if (before.get(Calendar.SECOND) == before.get(Calendar.MINUTE)) {
			Thread.sleep(1000);
			before = Calendar.getInstance();
		}
		long minute = ServiceCommon.Minute();
		Calendar after = Calendar.getInstance();
		// Either reading is accepted because the minute may roll over between the two clock reads.
		assertTrue(minute == before.get(Calendar.MINUTE) || minute == after.get(Calendar.MINUTE));
	}
}
