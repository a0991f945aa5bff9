/*
 * Sets up the process: MultiDex is installed as the base context attaches. onCreate then records
 * the application context, initializes Fresco and FileDownloader, turns logging on and initializes
 * the ad manager. The class also holds static permission arrays and a ProxyCacheServer that is
 * built on first request and shared through the App instance.
 */
package com.pridatra.npc.makeflv;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import video.cache.proxy.ProxyCacheServer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.pridatra.npc.makeflv.util.LogUtil2;
import com.qq.e.comm.managers.GDTADManager;

import java.io.File;

public class App extends Application {
    public static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] allPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.SET_WALLPAPER_HINTS,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_TASKS,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.REQUEST_INSTALL_PACKAGES};

    private static Context appContext;
    private ProxyCacheServer proxyCache;

    public App() {
    }

    /**
     * Returns the tempFile folder under the app's external cache directory, creating it and any
     * missing parents when it does not exist.
     */
    public static String getTempFilePath(Context con) {
        File tmpFile = new File(con.getExternalCacheDir().getPath() + "/tempFile");
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        return tmpFile.getPath();
    }

    /**
     * The cast requires the application context to be this App. The server is built on the first
     * call, and the stored instance is returned after that.
     */
    public static ProxyCacheServer getProxyCache(Context context) {
        App application = (App) context.getApplicationContext();
        ProxyCacheServer cache = application.proxyCache;
        return cache == null ? (application.proxyCache = application.buildProxyCache()) : cache;
    }

    private ProxyCacheServer buildProxyCache() {
        // 1024L * 1024 * 1024 is 1,073,741,824 bytes (1 GiB), and the L keeps the product in long
        // arithmetic.
        return new ProxyCacheServer.Builder(this).maxCacheSize(1024L * 1024 * 1024).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    void initAd(Context context) {
        GDTADManager.getInstance().initWith(context, "YOUR_GDT_APP_ID");
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        initLibraries();
        LogUtil2.setLogEnabled(true);

        initAd(this);

    }

    public void initLibraries() {
        Fresco.initialize(this);
        // Both timeouts are in milliseconds, so 15_000 is 15 seconds, and commit() applies the
        // settings built in this chain.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                )).commit();
    }


}
