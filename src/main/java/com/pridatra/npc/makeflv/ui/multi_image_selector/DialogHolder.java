package com.pridatra.npc.makeflv.ui.multi_image_selector;

/** Holds the app's loading dialog under the name that the picker screens use. */
public class DialogHolder {
    public static class LoadingDialog extends com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog {
    }
}
