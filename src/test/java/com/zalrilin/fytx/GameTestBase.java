package com.zalrilin.fytx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game activity as the phone does, with the channel adapter that fytx2 joins, and reads
 * what reached Lua from the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<fytx2> controller;
	protected fytx2 game;
	protected Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(fytx2.class).setup();
		game = controller.get();
	}

	@After
	public void endGame() {
		controller.destroy();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The values that Lua function id received, in order. */
	protected static List<String> luaCalls(int id) {
		List<String> values = new ArrayList<String>();
		String prefix = "call " + id + ": ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LuaJavaBridge")) {
			if (item.msg.startsWith(prefix)) {
				values.add(item.msg.substring(prefix.length()));
			}
		}
		return values;
	}

	protected static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm whose intent has this action, or null. */
	protected ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** How long from now an elapsed-time alarm fires. */
	protected long delay(String action) {
		return alarm(action).triggerAtTime - SystemClock.elapsedRealtime();
	}
}
