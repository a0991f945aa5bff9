/*
 * Chained calls set requestCode and permissions before request runs. request asks only for the
 * permissions still missing, and answers come back through deliver, which splits them into the
 * granted and denied calls of a PermissionCallback activity. On an activity that is not a
 * ComponentActivity, the request goes through ActivityCompat instead, and deliver is never reached
 * from there.
 */
package com.pridatra.npc.makeflv.util.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests: with(activity).addRequestCode(n).permissions(...).request() asks
 * the system for the permissions not granted yet. An activity that is a PermissionCallback hears
 * which were granted (onPermissionsGranted) and which denied (onPermissionsDenied); when all are
 * granted already, at once.
 */
public class EasyPermission {
    private final Activity activity;
    private int requestCode;
    /**
     * The empty default means a request with no permissions ends in deliver with two empty lists,
     * so no callback fires.
     */
    private String[] permissions = new String[0];

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    /**
     * The code is passed back in both callbacks and also forms the registry key.
     */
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
            // Each permission is checked on its own, so only the ungranted ones are asked for.
            if (!hasPermission(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            // When everything is granted already, the callback gets the full list synchronously,
            // before request returns.
            deliver(Arrays.asList(permissions), new ArrayList<>());
        } else if (activity instanceof ComponentActivity) {
            // The registry hears the answer in the activity's onRequestPermissionsResult.
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            // The one-element array lets the anonymous callback reach the launcher that register
            // is still returning. The key is "EasyPermission" plus the code, for example
            // "EasyPermission7" for code 7. Registering on the registry directly is not tied to
            // the lifecycle, so the launcher must be unregistered by hand.
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "EasyPermission" + requestCode, new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            // Unregistering first frees the key for the next request with the same
                            // code.
                            launcher[0].unregister();
                            List<String> granted = new ArrayList<>();
                            List<String> denied = new ArrayList<>();
                            // The result holds only the permissions that were asked for, so ones
                            // granted earlier are not listed here, unlike the all-granted path.
                            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                                (entry.getValue() ? granted : denied).add(entry.getKey());
                            }
                            deliver(granted, denied);
                        }
                    });
            // Launched only after register has returned and the array holds the launcher.
            launcher[0].launch(missing.toArray(new String[0]));
        } else {
            // The answer arrives in the activity's onRequestPermissionsResult under requestCode.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    private void deliver(List<String> granted, List<String> denied) {
        // If the activity does not implement the callback, the results are dropped.
        if (!(activity instanceof PermissionCallback)) return;
        PermissionCallback callback = (PermissionCallback) activity;
        // Each list is reported only when it is not empty, granted before denied, so a mixed
        // answer produces two calls.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Returns true only when every permission is granted, and true for an empty argument list.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Each screen overrides the calls it wants to hear. */
    public interface PermissionCallback {
        /**
         * Both defaults do nothing, so a screen may override just one of them.
         */
        default void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
        }
    }
}
