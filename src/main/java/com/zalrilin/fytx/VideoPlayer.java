/*
 * Plays one video on a SurfaceView. The caller sets the file and its path type. When the surface
 * appears, surfaceCreated builds, prepares and starts a MediaPlayer. Completion, a playback error
 * and an unreadable file all go through finish to the one finish listener. Each touch-down goes to
 * the click listener. Only stop releases the player, because surfaceDestroyed does nothing.
 */
package com.zalrilin.fytx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video file on its surface. Playback starts once the surface exists; the finish
 * listener hears of the end of playback and of a failure, the click listener of each touch.
 */
public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "VideoPlayer";

	public interface OnFinishListener {
		void onVideoFinish();
	}

	public interface OnClickViewListener {
		void onClick();
	}

	private MediaPlayer mediaPlayer;
	private String videoFileName;
	private int pathType;
	private OnFinishListener onFinishListener;
	private OnClickViewListener onClickViewListener;

	public VideoPlayer(Context context) {
		super(context);
		// Registering as the holder's callback is what makes playback start: without it
		// surfaceCreated never runs.
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	public void setOnClickViewListener(OnClickViewListener listener) {
		onClickViewListener = listener;
	}

	/**
	 * @param pathType 0: a file in the APK's assets; any other value: a path on the device
	 */
	public void setVideoFileName(String name, int pathType) {
		videoFileName = name;
		this.pathType = pathType;
	}

	public String getVideoFileName() {
		return videoFileName;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The file name and path type are read here, so they must be set before the view's surface
		// exists.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			if (pathType == 0) {
				// An asset lives inside the APK file, so the start offset and length tell the
				// player which bytes of that descriptor are the video.
				AssetFileDescriptor afd = getContext().getAssets().openFd(videoFileName);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			} else {
				mediaPlayer.setDataSource(videoFileName);
			}
			// prepare is the synchronous form: it returns only when the player is ready, so start
			// may follow at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "can not play " + videoFileName, e);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "error " + what + "," + extra + ": " + videoFileName);
		finish();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion, and finish runs only once.
		return true;
	}

	/**
	 * With no listener set, the end of playback goes unnoticed.
	 */
	private void finish() {
		if (onFinishListener != null) {
			onFinishListener.onVideoFinish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN counts, so a tap gives one click and not another for its move or up
		// events.
		if (event.getAction() == MotionEvent.ACTION_DOWN && onClickViewListener != null) {
			onClickViewListener.onClick();
		}
		// Every event is consumed, so views below the video never get the touch and this view
		// receives the rest of the gesture.
		return true;
	}

	/**
	 * Stops playback and releases the player.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 出错后的播放器不能再 stop，直接释放
			}
			// Nulling the field after release makes a second stop call do nothing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
