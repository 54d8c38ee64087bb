/*
 * Base activity for the cocos2d-x game that hooks itself into the static helpers, keeps the screen
 * bright while in the foreground and pauses game audio around screen-off and lock. onCreate
 * schedules alarms and starts a one-minute heartbeat, which reaches Lua through the main-thread
 * handler and then the GL thread. Three screen receivers pause audio on screen-off and resume it
 * on unlock, but only while the activity is not stopped; onDestroy unregisters any still
 * registered.
 */
package com.zalrilin.fytx;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.AndroidHelpTool;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class GameActivityBase extends Cocos2dxActivity {
	public static GameActivityBase instance = null;

	/**
	 * onResume acquires it and onPause releases it, so each acquire is paired with a release.
	 */
	PowerManager.WakeLock wakeLock;

	// The screen receivers that onCreate registers on the application; onDestroy unregisters those
	// that have not unregistered themselves.
	private final List<BroadcastReceiver> screenReceivers = new ArrayList<BroadcastReceiver>();
	
	 Timer timer = new Timer();
	    
	    /**
	     * This runs on the Timer's own thread, so it only posts a message and leaves the Lua call
	     * to the handler.
	     */
	    TimerTask task = new TimerTask(){

	        public void run() {
	            Message message = new Message();
	            message.what = 1;
	            handler.sendMessage(message);
	        }
	        
	    };
    /**
     * A field initializer builds it, so it is bound to the looper of the thread that constructs
     * the activity, the main thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// An ID of 0 skips the tick; otherwise the Lua call is moved to the GL thread.
            	if(UnionCommon.takeHeartbeatFunctionId!=0){
            		instance.runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunction(UnionCommon.takeHeartbeatFunctionId, "success");  
						}
					});
            	}
                break;
            }
            super.handleMessage(msg);
        }  
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
        // This sets the JVM default time zone for the whole process, which affects all later date
        // formatting and parsing.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        
		NativeInterFace.s_instance = this;
		MyJavaHelper.s_instance = this;
		
		Voice.setActivity(this);
		ZYWebView.setActivity(this);

		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "Galaxywar");
		
		AndroidHelpTool.setActivity(this);
		
		// This must come before any AlarmHelper call, since cancelNotify and exitGame cast this
		// context to an activity.
		AlarmHelper.init(this);

		try {
			ServiceCommon.checkPush(this);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ServiceCommon.startAlarm(this, 0L, 3);

        // The first tick comes at once, then one every 60,000 ms until onDestroy cancels the
        // timer.
        timer.schedule(task,0, 1000*60);
        
		this.getApplication().registerReceiver(keepScreenReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver unregisters itself after acting, so it handles only one event per
				// activity instance.
				GameActivityBase.this.getApplication().unregisterReceiver(this);
				GameActivityBase.this.onScreenOFF();
			}

		}), new IntentFilter(Intent.ACTION_SCREEN_OFF));
		this.getApplication().registerReceiver(keepScreenReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A screen-on event while still locked is ignored and this receiver stays
				// registered, so the user-present receiver or a later screen-on resumes audio
				// after unlock.
				if (!GameActivityBase.this.isScreenLocked()) {
					GameActivityBase.this.getApplication().unregisterReceiver(this);
					GameActivityBase.this.onScreenON();
				}
			}

		}), new IntentFilter(Intent.ACTION_SCREEN_ON));
		this.getApplication().registerReceiver(keepScreenReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				GameActivityBase.this.getApplication().unregisterReceiver(this);
				GameActivityBase.this.onScreenON();
			}
		}), new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	private BroadcastReceiver keepScreenReceiver(BroadcastReceiver receiver) {
		screenReceivers.add(receiver);
		return receiver;
	}
	
	private void onScreenOFF() {
		Cocos2dxHelper.pauseAllEffects();
		Cocos2dxHelper.pauseBackgroundMusic();
	}

	private void onScreenON() {
		// The _stopped flag stops a screen event from resuming audio while the activity is in the
		// background; onStart resumes it instead.
		if (!_stopped) {
			Cocos2dxHelper.resumeBackgroundMusic();
			Cocos2dxHelper.resumeAllEffects();
		}
	}

	public boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 timer.cancel();

		for (BroadcastReceiver receiver : screenReceivers) {
			try {
				getApplication().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// It unregistered itself on its event.
			}
		}
	}


	private boolean _stopped = false;

	@Override
	protected void onStart() {
		super.onStart();
		Cocos2dxHelper.resumeBackgroundMusic();
		Cocos2dxHelper.resumeAllEffects();
		
		_stopped = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Cocos2dxHelper.pauseAllEffects();
		Cocos2dxHelper.pauseBackgroundMusic();
		
		_stopped = true;
	}

}
