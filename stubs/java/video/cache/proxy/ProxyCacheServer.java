/*
 * Stand-in for the video cache library's ProxyCacheServer (a copied library, not served by any
 * registry): the builder the app calls, keeping the cache folder and its size limit.
 */
package video.cache.proxy;

import android.content.Context;

import java.io.File;

public class ProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;

    private ProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public ProxyCacheServer build() {
            cacheRoot.mkdirs();
            return new ProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
