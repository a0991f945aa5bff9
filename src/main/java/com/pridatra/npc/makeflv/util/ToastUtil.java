/*
 * Shows long toasts through a single reused Toast, taking either a String or something whose text
 * parses as a string resource id.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Reused so that a new message replaces the visible toast instead of queueing behind it.
	 */
	private static Toast toast;

	public static void showToast(Context context, Object str) {
		if (toast == null && context != null) {
			if(str instanceof String){
				toast = Toast.makeText(context, str.toString(), Toast.LENGTH_LONG);
			} else {
				// A non-String is turned into text and parsed as an int resource id, so an Integer
				// id works but other text throws NumberFormatException.
				toast = Toast.makeText(context, Integer.parseInt(str.toString()), Toast.LENGTH_LONG);
			}
		} else {
			if(str instanceof String){
				toast.setText(str.toString());
			} else {
				toast.setText(Integer.parseInt(str.toString()));
			}
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
