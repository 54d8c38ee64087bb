/*
 * Records microphone audio into one AMR-NB file, recording.amr, in a voice folder under the
 * Cocos2d-x writable path, measures its length and deletes saved recordings. Callers get the
 * shared object from getVoice, start with recordVoice, end with stopRecordVoice, then read the
 * length with getDuration. getVoicePath creates the folder when it is missing, so every method
 * that builds a path also makes sure it exists.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Voice {
	private static Voice m_Voice = null;
	private static Activity m_activity;
	private  MediaRecorder _mRecorder;
	
	boolean _isRecordering = false;
	
	public static void setActivity(Activity m_ac){
		m_activity = m_ac;

	
		Log.e("Voice", "setActivity");
		

	}
	
	public static Object getVoice() {
		if (m_Voice == null) {
			m_Voice = new Voice();
		}
		
		Log.e("Voice", "创建实现");
		return m_Voice;
	}
	public boolean prepare(String path)
	{
		Log.e("Voice", "设置文件路径");
		return true;
	}
	
	public float getDuration()
	{
		File file = new File(getVoicePath() + "recording.amr");
		long time = 0;
		try {
			time = getAmrDuration(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A 4980 ms recording reports 4.98 seconds. If reading fails, time stays 0.
		float duration = time/1000f;
		System.out.println("getDuration:" + duration);
		return duration;
	}
	
	public void delAllVoiceFile()
	{
		// Removes the voice folder itself as well; the next getVoicePath call recreates it.
		File file = new File(getVoicePath());
		delete(file);

	}
	
	/**
	 * Deletes files recursively. A directory is removed once its children are gone.
	 */
	public void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}
	
	public boolean recordVoice()
	{
		File file = new File(getVoicePath() + "recording.amr");
		// The old file goes first so a failed start cannot leave a previous recording for
		// getDuration to measure.
		file.delete();
		//创建录音和播放对象
		if (_mRecorder != null )
		{
			stop();
			_mRecorder.release();
		}
		System.out.println("record init");
		//1.创建录音对象
		_mRecorder = new MediaRecorder();
		//2.设置录音资源 音频输入源
		_mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		//3.设置输出格式 AMR
		_mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		//4.设置编码
		_mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		//5.设置输出文件路径
		_mRecorder.setOutputFile(getVoicePath() +  "recording.amr");
		//6.开始录音 
		try {
			// prepare must follow the source, format, encoder and output settings, and start must
			// follow prepare; either failing returns false and leaves _isRecordering unchanged.
			_mRecorder.prepare();
			System.out.println("record prepare");
			_mRecorder.start();
			System.out.println("record prepare  start");
		} catch(IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		_isRecordering = true;
		
		return true;
	}
	public boolean stopRecordVoice()
	{
		
		if(_mRecorder!=null){
			stop();
			_mRecorder.release();
			
		}

		_isRecordering = false;
		_mRecorder = null;
		return true;
	}
	/**
	 * Swallows every exception, including the one MediaRecorder.stop throws when no valid audio
	 * was recorded and a NullPointerException when no recorder exists.
	 */
	public void stop()
	{

		try{
			_mRecorder.stop();
			
		}catch(Exception e){
		}
		
	}
	
	public void destory(){
		if(_mRecorder !=null){
			stop();
			_mRecorder.release();
			
		}
	}
	/**
	 * Returns the folder with a trailing slash so callers can append the file name; a failure to
	 * create it is only printed.
	 */
	public String getVoicePath() {

		String _FileNamePath = Cocos2dxHelper.getCocos2dxWritablePath()+"/voice/";
		File file  = new File(_FileNamePath);
		    try{

		    if(!file.exists()){ 
			file.mkdirs();
		    }
		    }catch (Exception e) {
			e.printStackTrace();
			}
		return _FileNamePath;
	}
	
	private long getAmrDuration(File file) throws IOException {
	    long duration = -1;
	    int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
	    RandomAccessFile randomAccessFile = null;
	    try {
	        randomAccessFile = new RandomAccessFile(file, "r");
	        long length = file.length();//文件的长度
	        // Scanning starts at byte offset 6; at each frame, bits 3 to 6 of its first byte index
	        // packedSize, and the next frame starts that many bytes plus one further on.
	        int pos = 6;//设置初始位置
	        int frameCount = 0;//初始帧数
	        int packedPos = -1;
	        
	        byte[] datas = new byte[1];//初始数据值
	        while (pos <= length) {
	            randomAccessFile.seek(pos);
	            if (randomAccessFile.read(datas, 0, 1) != 1) {
	                // Reached when the walk ends exactly at the end of the file: the frames give
	                // the whole length, so the initial -1 is cleared. If the last step jumps past
	                // the length, the -1 stays in the sum instead.
	                duration = 0;
	                break;
	            }
	            packedPos = (datas[0] >> 3) & 0x0F;
	            pos += packedSize[packedPos] + 1;
	            frameCount++;
	        }
	        
	        // Each frame counts as 20 ms, so 250 frames give 5000 ms, or 4999 when the last step
	        // overshot the file length.
	        duration += frameCount * 20;//帧数*20
	    } finally {
	        if (randomAccessFile != null) {
	            randomAccessFile.close();
	        }
	    }
	    return duration;
	}
}
