/*
 * Runs a LocalWebServer on port 8080 for as long as this service lives. onCreate builds and starts
 * the server, and onDestroy stops it. onBind returns null, so the service can only be started, not
 * bound.
 */
package com.pridatra.npc.makeflv.clientservce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.io.IOException;

public class MainService extends Service {

    private LocalWebServer server = null;

    @Override
    public void onCreate() {
        server = new LocalWebServer(8080, getApplicationContext());
        try {
            server.start();
        } catch (IOException e) {
            // A failed start is only printed: the service keeps running, and onDestroy still calls
            // stop on the server.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        if (server !=null){
            server.stop();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
