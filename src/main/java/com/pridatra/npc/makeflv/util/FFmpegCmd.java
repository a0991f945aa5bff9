/*
 * Passes an argument array to a native handler in the "media-handle" library, running each call on
 * a new background thread and reporting start and the native return code to an optional callback.
 */
package com.pridatra.npc.makeflv.util;

public class FFmpegCmd {
	static{
		// The library loads when the class is initialized, so it is present before any native
		// call.
		System.loadLibrary("media-handle");
	}
	private native static int handle(String[] argv);
    public static void execute(final String[] argv, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBegin();
                }
                // Both callbacks run on the worker thread, so UI updates in them have to be posted
                // to the main thread.
                int result = handle(argv);
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }).start();
    }
    public interface Callback {
        void onBegin();
        void onFinish(int result);
    }
}
