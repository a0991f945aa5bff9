package com.pridatra.npc.makeflv.ui.multi_image_selector.utils;

import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;

/** The app's loading dialog, under the name that the music list uses to take it down. */
public class DialogUtils extends LoadingDialog {
}
