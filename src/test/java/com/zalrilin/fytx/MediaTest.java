/*
 * Robolectric tests of the game's media. They cover recording an AMR voice clip and then measuring
 * and deleting it, a recording whose start fails, and the video overlay with its skip button.
 * Voice and VideoView are reached through their static accessors. Private state is read by
 * reflection or package access. The tests fire the surface callbacks themselves so that
 * VideoPlayer builds its player.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;

import com.pelmebex.sanguo15.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

public class MediaTest extends GameTestBase {

	@Test
	public void voiceRecordsAmrMeasuresItAndDeletesTheFolder() throws Exception {
		Voice voice = (Voice) Voice.getVoice();
		// This is the folder that delAllVoiceFile must remove entirely, which the last assertion
		// checks.
		String folder = Cocos2dxHelper.getCocos2dxWritablePath() + "/voice/";
		assertTrue(voice.recordVoice());
		// The recorder is private, so it is read by reflection to reach its shadow's output path,
		// format and state.
		Field field = Voice.class.getDeclaredField("_mRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(voice));
		assertEquals(folder + "recording.amr", recorder.getOutputPath());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertTrue(voice.stopRecordVoice());
		// Stopping a recording also releases the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// The AMR header, then 249 frames of one byte each (no payload), 20 ms a frame: 4.98 s.
		byte[] amr = new byte[6 + 249];
		Arrays.fill(amr, 6, amr.length, (byte) 0x48);
		FileOutputStream out = new FileOutputStream(folder + "recording.amr");
		out.write(amr);
		out.close();
		// The test writes this file after the recorder has been released, so the 4.98 can only
		// come from parsing these bytes.
		assertEquals(4.98f, voice.getDuration(), 0.0001f);

		// A subfolder holding a file checks that the folder is deleted recursively, not only its
		// top-level files.
		File nested = new File(folder, "old");
		assertTrue(nested.mkdirs());
		assertTrue(new File(nested, "a.amr").createNewFile());
		voice.delAllVoiceFile();
		assertFalse(new File(folder).exists());
	}

	/** A microphone that another app holds: start fails, as it does on a phone. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new IllegalStateException("start failed");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void voiceReportsARecordingThatCouldNotStart() {
		Voice voice = (Voice) Voice.getVoice();
		assertFalse(voice.recordVoice());
		// recordVoice catches the failed start and returns false instead of throwing, and it
		// leaves the recording flag clear.
		assertFalse(voice._isRecordering);
	}

	@Test
	public void videoPlaysOverTheGameUntilSkippedOrFinished() throws Exception {
		File story = new File(app.getFilesDir(), "story.mp4");
		File intro = new File(app.getFilesDir(), "intro.mp4");
		// The files never exist. The shadow plays whatever is registered: 60 s for the story and 3
		// s for the intro, each ready with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(story.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

		VideoView.playVideo(story.getPath(), 0, 1);
		// The overlay is checked only after the main looper has run the posted work.
		idle();
		VideoView video = VideoView.getInstance();
		VideoPlayer player = video.videoPlayer;
		assertSame(video.group, player.getParent());
		ImageButton skip = video.group.findViewById(R.id.skipButton);
		assertTrue(skip.isShown());
		// Without this, no MediaPlayer is ever built, and the intro below would never complete.
		createSurface(player);

		// A tap fades the hidden button in; a second one fades it out.
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// alphaAtEnd reads the fade's final alpha: 1 after the first tap shows the button, and 0
		// after the second hides it.
		assertEquals(1f, alphaAtEnd(skip), 0f);
		player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(0f, alphaAtEnd(skip), 0f);

		skip.performClick();
		idle();
		// A skipped story takes both the player and the button's container off the screen.
		assertNull(player.getParent());
		assertNull(skip.getParent().getParent());

		// A video other than the story cannot be skipped; it goes when it has played.
		VideoView.playVideo(intro.getPath(), 0, 1);
		idle();
		player = video.videoPlayer;
		skip = video.group.findViewById(R.id.skipButton);
		createSurface(player);
		skip.performClick();
		idle();
		assertSame(video.group, player.getParent());
		// Three seconds is the intro's registered length, so completion fires, finish reaches
		// VideoView, and the overlay is removed.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(player.getParent());
		assertNull(video.group.findViewById(R.id.skipButton));
	}

	private static void createSurface(VideoPlayer player) {
		// Every callback on the fake holder is called, VideoPlayer's own included, as if the
		// system had created the surface.
		for (SurfaceHolder.Callback callback : shadowOf(player).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(player.getHolder());
		}
	}

	/** Runs the button's animation to its end, as drawing would, and returns the alpha it leaves. */
	private static float alphaAtEnd(ImageButton button) {
		Animation animation = button.getAnimation();
		Transformation transformation = new Transformation();
		// Starting at 0 and sampling at 10 s lands past the fade's end, so the transformation
		// holds its final alpha.
		animation.setStartTime(0);
		animation.getTransformation(10000, transformation);
		return transformation.getAlpha();
	}
}
