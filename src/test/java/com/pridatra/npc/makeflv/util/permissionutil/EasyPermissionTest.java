package com.pridatra.npc.makeflv.util.permissionutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionTest {

    public static class Screen extends AppCompatActivity implements EasyPermission.PermissionCallback {
        List<String> granted;
        List<String> denied;

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied = perms;
        }
    }

    @Test
    public void answerFromTheSystemReachesTheScreenSplitIntoGrantedAndDenied() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EasyPermission.with(screen).addRequestCode(11).permissions(Manifest.permission.CAMERA).request();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), screen.granted);
        assertNull(shadowOf(screen).getLastRequestedPermission());

        EasyPermission.with(screen).addRequestCode(11)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).request();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                java.util.Arrays.asList(request.requestedPermissions));
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), screen.denied);
    }
}
