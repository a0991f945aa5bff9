package com.pridatra.npc.makeflv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pridatra.npc.makeflv.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String dir = App.getTempFilePath(app);

    @Test
    public void dailyMarkerIsFoundForItsOwnIdsOnly() {
        assertFalse(JsonFileCache.exists(app, dir, "app", "pos1"));
        JsonFileCache.save(app, dir, "app", "pos1");
        assertTrue(JsonFileCache.exists(app, dir, "app", "pos1"));
        assertFalse(JsonFileCache.exists(app, dir, "app", "pos2"));
    }

    @Test
    public void pageIsReadBackUnderItsUrlUntilPreparedAgain() {
        String url = "http://app.example/list.php?page=1";
        CacheUtil.saveCache(dir, "{\"J_return\":true}", url);
        assertTrue(CacheUtil.isCached(dir, url));
        assertEquals("{\"J_return\":true}", CacheUtil.loadCache(dir, url));
        assertFalse(CacheUtil.hasCache(dir, url + "2"));

        CacheUtil.prepareCache(dir, url);
        assertFalse(CacheUtil.hasCache(dir, url));
        assertNull(CacheUtil.readCache(dir, url));
    }
}
