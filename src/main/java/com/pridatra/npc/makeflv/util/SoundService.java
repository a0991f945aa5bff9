/*
 * A bound service whose onBind starts background music when the preference "bg" is 0, and whose
 * onUnbind stops and releases the shared player.
 */
package com.pridatra.npc.makeflv.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class SoundService extends Service implements Runnable, MediaPlayer.OnCompletionListener {
	
	/**
	 * Static, so it outlives a single service instance and is shared by the whole process.
	 */
	public static MediaPlayer player;
	
	@Override
	public void run() {
	}
	
	public class LocalBinder extends Binder{
		
	}
	/**
	 * The binder exposes no methods; binding only ties the music to the client's lifetime.
	 */
	private LocalBinder binder = new LocalBinder();
	@Override
	public IBinder onBind(Intent intent) {
		if(PrefsUtil.getInstance(this).getInt("bg")==0){
			startBackgroundMusic();
		}
		
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("调用者退出了");
		
		// Nulling after release lets a later onUnbind skip a player that has already been
		// released.
		if(player!=null){
			player.stop();
			player.release();
			player = null;                       
		}
        
		return super.onUnbind(intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("service onDestroy");
	}
	@Override
	public void onCreate() {
		super.onCreate();
    }
    public void startBackgroundMusic() {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		
		return super.onStartCommand(intent, flags, startId);
	}
	

}
