package com.pridatra.npc.makeflv.ui.multi_image_selector.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.pridatra.npc.makeflv.R;

/**
 * One modal progress dialog for the whole app: show replaces the one that is up, dismiss takes
 * it down.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, context.getString(R.string.data_loading));
    }

    public static void show(Context context, String message) {
        show(context, message, true);
    }

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
