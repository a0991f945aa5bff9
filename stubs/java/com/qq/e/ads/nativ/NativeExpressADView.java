/*
 * Stand-in for the GDT ad SDK's NativeExpressADView (com.qq.e.*, not served by any registry):
 * there is no ad service behind it, so no such view is ever delivered; render and destroy do
 * nothing.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
