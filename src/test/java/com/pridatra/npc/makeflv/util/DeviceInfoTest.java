/*
 * Checks the JSON header that DeviceInfo builds. Field "d" holds "-1" while no OpenId is stored
 * and the stored OpenId once one is saved, and field "e" holds the app's package name.
 */
package com.pridatra.npc.makeflv.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void requestHeaderCarriesTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject header = JsonParser.parseString(DeviceInfo.getInstance().buildInfoJson(app)).getAsJsonObject();
        assertEquals("-1", header.get("d").getAsString());
        assertEquals(app.getPackageName(), header.get("e").getAsString());

        // Saving OpenId through PrefsUtil is enough. The next buildInfoJson call picks it up
        // without any other step.
        PrefsUtil.getInstance(app).putString("OpenId", "openid-7");
        header = JsonParser.parseString(DeviceInfo.getInstance().buildInfoJson(app)).getAsJsonObject();
        assertEquals("openid-7", header.get("d").getAsString());
    }
}
