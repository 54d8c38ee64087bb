package com.zalrilin.fytx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app on Robolectric as a phone would, with the app's log on standard out.
 * WelcomeView is launched, its 2 s pass, and the game activity that it starts is created and
 * resumed. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		System.out.println("== WelcomeView");
		WelcomeView welcome = Robolectric.buildActivity(WelcomeView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("== WelcomeView finished: " + welcome.isFinishing() + ", starts " + next.getComponent().getClassName());
		ActivityController<fytx2> game = Robolectric.buildActivity(fytx2.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + game.get().getLocalClassName() + " resumed, channel adapter: "
				+ UnionCommon.getUnionInterface().getClass().getSimpleName());
		game.pause().stop().destroy();
	}
}
