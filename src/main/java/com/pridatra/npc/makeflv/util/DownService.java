/*
 * Downloads an APK through the system DownloadManager and opens the package installer when the
 * download finishes. A caller starts the service with a serialized HashMap extra "value" that
 * holds "apkname" and "path", the download URL. onStartCommand reports the status of the
 * previously stored download id, then enqueues a new download into the public Downloads folder and
 * saves its id in preferences. A content observer on the downloads provider and a broadcast
 * receiver, both registered in onCreate, feed status to DownHandler and call installApk for the
 * matching id.
 */
package com.pridatra.npc.makeflv.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

public class DownService extends Service {

    /**
     * Compared against the id in completion broadcasts; persisted under "downloadId" so a
     * restarted service can query the earlier download.
     */
    private long downloadId = 0;
    HashMap<String, String> extras;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    private ProgressObserver progressObserver;
    private DownHandler handler;
    private DownloadQuery downloadQuery;

    static final DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * Equals the requested name plus ".apk", the same name startDownload writes to, so the delete,
     * the download and the install all use one path.
     */
    private String apkName;

    /**
     * Receives what 0 messages with the queried status in obj and the other two query values in
     * arg1 and arg2, and shows "下载异常" if arg2 is negative while the download is still in progress.
     */
    private class DownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int status = (Integer) msg.obj;
                LogUtil2.info("jzj", "status===" + status);
                if (isInProgress(status)) {
                    if (msg.arg2 < 0) {
                        ToastUtil.showToast(DownService.this, "下载异常");
                    }
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    LogUtil2.info("jzj", "DownloadManager.STATUS_SUCCESSFUL");

                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void startDownload(String filename, String url) {
        // 如果目标文件夹不存在，则创建
        File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        // Creates the Downloads directory if it is missing, or if the path exists but is not a
        // directory.
        if (!(destDir.exists() && destDir.isDirectory())) {
            destDir.mkdirs();
        }

        //如果下载的文件存在，删除
        try {
            // Deletes any earlier file with the same name first, so the file at this path after
            // completion is the one just downloaded.
            String existingPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + apkName;
            File existingFile = new File(existingPath);
            if (existingFile.exists()) {
                existingFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 设置本地下载路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename + ".apk");
        request.setTitle(filename);
        request.setDescription(filename + "正在下载...");
        // The notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setMimeType("application/vnd.android.package-archive"); // 下载文件的类型
        // enqueue returns the new download's id; it is stored in the field and in preferences
        // before the first progress query.
        downloadId = downloadManager.enqueue(request);
        PrefsUtil.getInstance(this).putLong("downloadId", downloadId);

        updateProgress();
    }

    /**
     * True only for pending, paused and running; successful, failed and unknown codes return
     * false.
     */
    public static boolean isInProgress(int status) {
        return status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_RUNNING;
    }

    /**
     * 打开允许安装未知来源应用的设置
     *
     * @param context 上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a VIEW intent for the APK and starts it only if some activity resolves it; an empty
     * path does nothing, and any Throwable shows "安装失败".
     */
    public void installApk(Context context, String path) {
        LogUtil2.info("jzj", "fileUri===" + path);
        if (!TextUtils.isEmpty(path)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    LogUtil2.info("jzj", "mContext.getPackageName()===" + context.getPackageName());
                    // The authority is the package name plus ".fileprovider", which must match a
                    // FileProvider declared for this app, or getUriForFile throws and the failure
                    // toast is shown.
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    LogUtil2.info("jzj", "contentUri===" + contentUri.getPath());
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                        // Without install permission the settings screen opens and this call
                        // returns; the install is not retried after the user grants permission.
                        if (!haveInstallPermission) {//没有权限
                            openUnknownSourcesSettings(context);//打开允许安装应用设置
                            return;
                        }
                    }
                } else {
                    // Before Android N a plain file Uri is used, and no URI permission flags are
                    // needed.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                LogUtil2.info("jzj", "mContext.getPackageManager().queryIntentActivities(intent, 0).size()===" + context.getPackageManager().queryIntentActivities(intent, 0).size());
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "安装失败");
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }

    /***********************
     * 以下是进度监听
     ************************/
    public void updateProgress() {
        // Queries the current download and posts the result to DownHandler; it needs downloadQuery
        // and handler, which onCreate sets up before any start command arrives.
        int[] bytesAndStatus = downloadQuery.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    class ProgressObserver extends ContentObserver {
        public ProgressObserver() {
            // onChange is delivered on the handler's thread, so the handler has to be created
            // before this observer.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }

    public class CompleteReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.info("jzj", "====CompleteReceiver");
            long id = intent.getLongExtra("extra_download_id", -1L);
            // Broadcasts for other downloads, or broadcasts without an id (which read as -1), are
            // ignored.
            if (id == downloadId) {
                int status = downloadQuery.getStatus(downloadId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Rebuilds the destination path from apkName, so apkName must still hold the
                    // name used for this download.
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + apkName;
                    installApk(context, path);
                    LogUtil2.info("jzj", "install");
                }
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the observer uses the handler, and both the observer and updateProgress
        // use downloadQuery.
        handler = new DownHandler();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadQuery = new DownloadQuery(downloadManager);
        progressObserver = new ProgressObserver();
        // Observing with descendants true catches changes to any row in the app's downloads, which
        // triggers a status query for downloadId.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, progressObserver);

        completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // One receiver instance handles both completion and notification click broadcasts.
        registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.info("jzj", "=onStartCommand==");
        // A null intent, as on a service restart, or a missing "value" extra leaves extras null,
        // and the service then starts no download.
        extras = intent == null ? null : (HashMap<String, String>) intent.getSerializableExtra("value");
        if (extras == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Reports the status of the download saved by a previous run before a new one replaces the
        // id.
        downloadId = PrefsUtil.getInstance(this).getLong("downloadId");
        updateProgress();

        // apkName has to be set before startDownload, which deletes the old file by this name.
        apkName = extras.get("apkname") + ".apk";
        startDownload(extras.get("apkname"), extras.get("path"));
        return super.onStartCommand(intent, flags, startId);
    }
}
