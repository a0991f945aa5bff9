package com.pridatra.npc.makeflv.util.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: with(activity).addRequestCode(n).permissions(...).request() asks
 * the system for the permissions not granted yet. When all are granted already, an activity that
 * is a PermissionCallback hears it at once through onPermissionsGranted.
 */
public class EasyPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) missing.add(permission);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        } else if (activity instanceof PermissionCallback) {
            ((PermissionCallback) activity).onPermissionsGranted(requestCode, Arrays.asList(permissions));
        }
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return hasPermission(context, permissions);
    }

    /** Each screen overrides the calls it wants to hear. */
    public interface PermissionCallback {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
        }

        default void onPermissionsResult(int requestCode, List<String> perms) {
        }

        default void onPermissionDenied(int requestCode, List<String> perms) {
        }

        default void onPermissionResult(int requestCode, List<String> perms) {
        }
    }
}
