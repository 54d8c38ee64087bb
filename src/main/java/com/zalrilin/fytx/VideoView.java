/*
 * Shows a video over the game's window with an inflated overlay holding a skip button, then
 * returns control to Lua when playback ends. playVideo posts to the UI thread, where the
 * singleton's showVideo creates a VideoPlayer, registers for its finish and tap events and adds
 * player and overlay to the decor view. Taps on the video toggle the button's fade, tracked by
 * is_hidden_btn. onVideoFinish, reached from the player or the skip button, stops playback,
 * removes both views on the UI thread and runs the Lua handle on the GL thread.
 */
package com.zalrilin.fytx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmebex.sanguo15.R;

public class VideoView implements VideoPlayer.OnFinishListener,VideoPlayer.OnClickViewListener{
	//native method call lua finish function
	public native void doLuaFinishCallback(int luaOnFinishCallback);
	private static final String TAG = "VideoView";
	ViewGroup group;
	/**
	 * Read once when the class initialises, so later changes to GameActivityBase.instance are not
	 * seen here; while it is null playVideo does nothing.
	 */
	private static GameActivityBase instance = GameActivityBase.instance;
	private static View layout;
	VideoPlayer videoPlayer;
	private static VideoView videoView = null;
	private ImageButton skip_btn;
	private boolean is_hidden_btn = false;
	public static VideoView getInstance(){
		if(videoView == null){
			videoView = new VideoView();
		}
		return videoView;
	}

	/**
	 * Lua function handle; 0 means no callback runs on finish.
	 */
	int luaOnFinishCallback;
	@Override
	public void onVideoFinish() {
		videoPlayer.stop();
		// View removal and the Lua call are posted to different threads, so the callback may run
		// before or after the views are gone.
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				group.removeView(videoPlayer);
				group.removeView(layout);
			}
		});
		if(luaOnFinishCallback!=0){
			instance.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					doLuaFinishCallback(luaOnFinishCallback);
				}
			});
		}
	}
	/**
	 * 设置视频播放完的lua回调
	 */
	public void setLuaOnFinishCallback(int luaOnFinishCallback){
		this.luaOnFinishCallback = luaOnFinishCallback;
	}
	public void showVideo(String name,int luaCallback,int pathType){
		setLuaOnFinishCallback(luaCallback);
		videoPlayer = new VideoPlayer(instance);
		videoPlayer.setOnFinishListener(this);
		videoPlayer.setOnClickViewListener(this);
		group = (ViewGroup) instance.getWindow().getDecorView();
		videoPlayer.setVideoFileName(name,pathType 
				);
		group.addView(videoPlayer);
		videoPlayer.setZOrderMediaOverlay(true);	
		LayoutInflater inflater =(LayoutInflater)GameActivityBase.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		layout =  inflater.inflate(R.layout.video, null); 
		group.addView(layout); 
		//initial skip button
		createFadeBtn();
	}
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Clicks act only while the playing file's name contains story.mp4; a view tagged 1
			// ends playback at once.
			if(-1!=videoPlayer.getVideoFileName().indexOf("story.mp4")){
				System.out.println("Android listener");
				// String.valueOf of a missing tag gives "null", which makes parseInt throw
				// NumberFormatException.
				int tag = Integer.parseInt(String.valueOf(v.getTag()));
				switch(tag){
				case 1:
					System.out.println("Android listener->skipbutton");
					onVideoFinish();
					break;
				} 
			}
		}
	};
	//initial skip button
	private void createFadeBtn(){
        skip_btn = (ImageButton) layout.findViewById(R.id.skipButton);
        //调整按钮大小
        int width = instance.getWindowManager().getDefaultDisplay().getWidth();
        int height = instance.getWindowManager().getDefaultDisplay().getHeight();
        Drawable background = instance.getResources().getDrawable(R.drawable.icon);
        // The icon is scaled to one 4.5th of the screen width: a 1920-px display gives about 426.7
        // px, so a 128-px icon gets scale 3.33.
        float standard_width = width/4.5f;
        Matrix matrix = new Matrix();
        float scale = standard_width/background.getIntrinsicWidth();
        matrix.postScale(scale, scale);
        Bitmap old_bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), 
            background.getIntrinsicHeight(),
            background.getOpacity() !=PixelFormat.OPAQUE?
                    Bitmap.Config.ARGB_4444:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(old_bitmap);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        background.draw(canvas);        
       
        Bitmap newbmp = Bitmap.createBitmap(old_bitmap, 0, 0,
            background.getIntrinsicWidth(), 
            background.getIntrinsicHeight(), matrix, true);
        
        skip_btn.setBackgroundDrawable(new BitmapDrawable(newbmp));
        skip_btn.setOnClickListener(listener);
        System.out.println("width: "+width +"height: "+ height);
        // The cast requires the button's parent to be a LinearLayout. The margins put it at five
        // sixths of the width and one sixteenth of the height: on 1920×1080, 1600 px from the left
        // and 67 px down.
        LinearLayout.LayoutParams params = 
        		(LinearLayout.LayoutParams)skip_btn.getLayoutParams();
        params.setMargins(width*5/6, height*1/16, 0, 0);
        skip_btn.setLayoutParams(params);
        
        
        // A zero-length fade with fillAfter hides the button at once; view animations change only
        // drawing, so it still takes clicks while invisible.
        AlphaAnimation action = new AlphaAnimation(1.0f, 0.0f);
        action.setDuration(0);
        action.setFillAfter(true);
        skip_btn.startAnimation(action);
        is_hidden_btn = true;
	}
	/**
	 * Fades in over 500 ms; when that ends the button counts as visible and a 500 ms fade out
	 * starts after a 2000 ms delay, so it disappears about 3 s after the tap and is_hidden_btn
	 * turns true again.
	 */
	private void fadeInBtn(){
		AlphaAnimation action = new AlphaAnimation(0.0f, 1.0f);
        action.setDuration(500);
        action.setAnimationListener(new Animation.AnimationListener() {
             
            @Override
            public void onAnimationStart(Animation animation) {
 
            }
             
            @Override
            public void onAnimationRepeat(Animation animation) {
 
            }
             
            @Override
            public void onAnimationEnd(Animation animation) {
                VideoView.this.is_hidden_btn = false;
            	AlphaAnimation action = new AlphaAnimation(1.0f, 0.0f);
            	action.setDuration(500);
                action.setStartOffset(2000);
                action.setAnimationListener(new Animation.AnimationListener() {
                     
                    @Override
                    public void onAnimationStart(Animation animation) {
         
                    }
                     
                    @Override
                    public void onAnimationRepeat(Animation animation) {
         
                    }
                     
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        VideoView.this.is_hidden_btn = true;
                    }
                });
                action.setFillAfter(true);
                VideoView.this.skip_btn.startAnimation(action);   
            }
        });
        action.setFillAfter(true);
        skip_btn.startAnimation(action);
	}
	
	/**
	 * Fades out over 500 ms and marks the button hidden only when the fade ends, so a tap during
	 * the fade calls fadeOutBtn again.
	 */
	private void fadeOutBtn(){
		AlphaAnimation action = new AlphaAnimation(1.0f, 0.0f);
    	action.setDuration(500);
        action.setAnimationListener(new Animation.AnimationListener() {	
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                VideoView.this.is_hidden_btn = true;
            }
        });
        action.setFillAfter(true);
        skip_btn.startAnimation(action);
	}
	public static void playVideo(final String name,final int luaCallback,final int pathType){
		if(instance!=null){
	        instance.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	VideoView.getInstance().showVideo(name, luaCallback,pathType);
	            }
	        });
		}
	}
	@Override
	public void onClick() {
	    if(is_hidden_btn){
	        fadeInBtn(); 
	    }
	    else {
	        fadeOutBtn();
	    }
	}

}
