/*
 * Drives AboutUsActivity under Robolectric through its version label, policy page, feedback mail,
 * back button, update check, download and install, and sign-out, with SERVER answering the app's
 * requests. The update test chains several steps: the dialog's confirm button, the DownService
 * start, a DownloadManager request that the test completes by hand, and the completion broadcast
 * whose handling must produce an install intent. Each step reads what the step before it left in
 * the Robolectric shadows or in PrefsUtil. Before each test the FileProvider's static folder cache
 * is emptied, so shared folders are resolved against that test's storage.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.DownService;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * FileProvider keeps the folders it shares in a static cache, which outlives the test that
     * filled it, with that test's temporary folders: the app's provider reads them anew.
     */
    @Before
    public void forgetSharedFolders() throws Exception {
        clearFileProviderCache();
    }

    /**
     * Clears the map in FileProvider's private static sCache field by reflection. If the library
     * has no field of that name, getDeclaredField throws NoSuchFieldException and every test fails
     * in setup.
     */
    static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * As a ClassRule the server wraps the whole class run, so all the tests here share one running
     * server.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * The Robolectric application. Its shadow records the services and activities that are started
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheVersionOpensThePolicyPageMailsFeedbackAndGoesBack() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tv_top)).getText().toString());

        about.findViewById(R.id.tv_disclaimer).performClick();
        // Robolectric only records started activities, so the policy page is built by hand from
        // the recorded intent.
        Intent page = shadowOf(about).getNextStartedActivity();
        LibWebActivity web = Robolectric.buildActivity(LibWebActivity.class, page).setup().get();
        assertEquals("http://app.example/web/privacy_policy.html",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        about.findViewById(R.id.iv_qq).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // As on a device, the public folders lie under the storage root that the FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_about_version_updated).performClick();
        // The update check needs the server's answer, so the dialog exists only after the main
        // looper has handled that answer.
        MainLooper.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0: holiday emoji and a faster video maker.",
                ((TextView) dialog.findViewById(R.id.tv_comment)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();

        // The confirm button starts DownService through the application context, so the shadow of
        // app, not of the activity, holds the intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1. The id that the
        // lines below read from PrefsUtil under "downloadId" is expected to be stored by this
        // call.
        Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);

        // The system's download manager fetches the enqueued file and says it is done.
        long id = PrefsUtil.getInstance(app).getLong("downloadId");
        // The shadow DownloadManager keeps each enqueued Request by id, and the request's shadow
        // exposes its source URI and destination file.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        File apk = new File(download.getDestination().getPath());
        // The shadow manager only records the request, so the test does the download itself by
        // copying the served bytes to the destination.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // With the request marked successful, a query on this id reports a finished download when
        // the broadcast is handled.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Permission to request installs, plus a registered activity that accepts VIEW of the APK
        // MIME type, give the install intent a target.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer,
                new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
        // The extra carries the same id that was stored under "downloadId", and idling the main
        // looper delivers the broadcast to its receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be the content URI of the downloaded file under the app's FileProvider
        // authority.
        assertEquals(FileProvider.getUriForFile(app, "com.pridatra.npc.makeflv.fileprovider", apk), install.getData());
    }

    @Test
    public void theDownloadServiceRestartedWithoutItsIntentKeepsRunning() {
        DownService service = Robolectric.buildService(DownService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service, and the
        // service must still answer START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    @Test
    public void withTheNewestVersionTheScreenSaysSo() throws Exception {
        // With an installed versionCode of 2, the server's newest version is no longer newer, so
        // the check ends in a toast and not the dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.tv_about_version_updated).performClick();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.msg_no_new_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutAsksThenBlanksTheStoredUser() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // With no OpenId stored, the click only shows a toast and opens no dialog.
        about.findViewById(R.id.tv_loginout).performClick();
        assertEquals("暂未登录账号", ShadowToast.getTextOfLatestToast());

        PrefsUtil prefs = PrefsUtil.getInstance(app);
        prefs.putString("OpenId", "u1001");
        prefs.putString("nickname", "团子");
        about.findViewById(R.id.tv_loginout).performClick();
        // Confirming the dialog blanks both stored keys, so each one reads back as an empty
        // string.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("", prefs.getString("OpenId"));
        assertEquals("", prefs.getString("nickname"));
    }
}
