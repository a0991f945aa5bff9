/*
 * Stand-in for the GL camera library's multi-input filter (org.wysaid.*, not served by any
 * registry; a GL renderer, not rebuilt): it compiles no shader and blends nothing, so recorded
 * frames stay plain; it only holds its input textures.
 */
package org.wysaid.nativePort;

import java.util.concurrent.atomic.AtomicLong;

public class CGEMultiInputFilterWrapper {
    private static final AtomicLong lastAddress = new AtomicLong();

    private final long address = lastAddress.incrementAndGet();
    private int[] inputTextures = new int[0];

    public static CGEMultiInputFilterWrapper create(String vertexShader, String fragmentShader) {
        return new CGEMultiInputFilterWrapper();
    }

    public long getNativeAddress() {
        return address;
    }

    public void updateInputTextures(int[] textures) {
        inputTextures = textures.clone();
    }

    public void release(boolean releaseInputs) {
        inputTextures = new int[0];
    }
}
