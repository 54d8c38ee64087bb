/*
 * Robolectric tests of startup and the game activity's lifecycle. They cover the welcome screen's
 * logo and its two-second hand-off to fytx2, and the static references and service alarm that the
 * game sets up. They also cover the wake lock and audio that follow pause, stop and the screen
 * broadcasts, the receivers left after a recreate, and the heartbeat task. Audio calls are checked
 * through the Cocos2dxHelper log.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevel.jwtx.uc.R;
import com.zalrilin.util.AndroidHelpTool;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

public class StartTest extends GameTestBase {

	@Test
	public void welcomeShowsLogoOnWhiteThenStartsGameAfterTwoSeconds() {
		WelcomeView welcome = Robolectric.buildActivity(WelcomeView.class).setup().get();
		ViewGroup content = welcome.findViewById(android.R.id.content);
		LinearLayout layout = (LinearLayout) content.getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) layout.getBackground()).getColor());
		ImageView logo = (ImageView) layout.getChildAt(0);
		assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

		// At 1900 ms the welcome screen is still up.
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// The extra 100 ms reach 2000 ms, when fytx2 starts and the welcome activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(fytx2.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void gameActivityJoinsChannelArmsServiceAlarmAndFollowsScreen() {
		assertTrue(UnionCommon.getUnionInterface() instanceof ZALRILINInterface);
		assertSame(game, GameActivityBase.instance);
		assertSame(game, NativeInterFace.s_instance);
		assertSame(game, MyJavaHelper.s_instance);
		assertSame(game, AndroidHelpTool.getActivity());
		// The service alarm "3" fires one hour from now, 60 × 60 × 1000 = 3,600,000 ms, within a
		// one-second tolerance.
		assertEquals(60 * 60 * 1000, delay("3"), 1000);

		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// Pausing releases the wake lock taken while the game was in front.
		controller.pause();
		assertFalse(wakeLock.isHeld());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Screen off pauses the background music even though the activity is already paused.
		assertTrue(logged("Cocos2dxHelper", "pauseBackgroundMusic"));
		ShadowLog.clear();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// The activity is paused but not stopped, so screen-on resumes the music.
		assertTrue(logged("Cocos2dxHelper", "resumeBackgroundMusic"));

		controller.stop();
		// Stopping also pauses the sound effects.
		assertTrue(logged("Cocos2dxHelper", "pauseAllEffects"));
	}

	@Test
	public void screenOnWhileStoppedKeepsAudioPaused() {
		controller.pause().stop();
		ShadowLog.clear();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// While the activity is stopped, screen-on must not restart the music.
		assertFalse(logged("Cocos2dxHelper", "resumeBackgroundMusic"));
		controller.start();
		// Starting the activity again is what resumes the music.
		assertTrue(logged("Cocos2dxHelper", "resumeBackgroundMusic"));
	}

	@Test
	public void recreatedGameLeavesNoScreenReceiversBehind() {
		int registered = shadowOf(app).getRegisteredReceivers().size();
		controller.recreate();
		// An unchanged count means the destroyed instance unregistered the screen receivers it had
		// added.
		assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void heartbeatCallsLuaOnlyWhenRegistered() {
		// Id 0 means no heartbeat function: the task still runs, but nothing reaches Lua.
		UnionCommon.setTakeHeartbeatFunctionId(0);
		game.task.run();
		idle();
		assertTrue(luaCalls(0).isEmpty());

		// The task is run directly instead of waiting for its schedule. With id 7 registered, Lua
		// receives "success".
		UnionCommon.setTakeHeartbeatFunctionId(7);
		game.task.run();
		idle();
		assertEquals("success", luaCalls(7).get(0));
	}
}
