/*
 * Holds one process-wide SoundPool and a lazily created instance whose static context is refreshed
 * on every getInstance call.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	static Context context;

	/**
	 * A pool of up to 10 simultaneous streams on the music stream, created when the class loads.
	 */
	public static SoundPool soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC,5); 
	public SoundManager(){
	}
	
	public static SoundManager instance;
	
	public static SoundManager getInstance(Context context){
		if(SoundManager.instance==null){
			instance = new SoundManager();
		}
		// The context is overwritten on each call, so saveSoundFlag uses the context most recently
		// passed in.
		SoundManager.context = context;
		return instance;
	}
	
	public void saveSoundFlag(){
		PrefsUtil.getInstance(context).saveFlag("flag_sound");
	}

}
