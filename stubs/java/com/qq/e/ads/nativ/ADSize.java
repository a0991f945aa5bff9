/*
 * Stand-in for the GDT ad SDK's ADSize (com.qq.e.*, not served by any registry): there is no ad
 * service behind it, so the requested size is accepted and nothing reads it.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
