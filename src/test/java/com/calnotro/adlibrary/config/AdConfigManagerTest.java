/*
 * Checks the ad config's life cycle. loadConfig first reads the bundled assets. scheduleUpdate
 * then fetches from the local server a config with a higher file_version, applies it, writes it to
 * ad_config.json and sets an alarm. A later loadConfig keeps the saved copy over the asset.
 */
package com.calnotro.adlibrary.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void configFromTheServerReplacesTheAssetsAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdConfigManager manager = AdConfigManager.getInstance();
        // With no saved file yet, the config comes from the app's assets.
        manager.loadConfig(app);
        assertEquals(20190601000000L, manager.getConfig().file_version);
        assertEquals("result_int", manager.getConfig().placements.get(0).name);

        StandInServer server = StandInServer.start();
        server.setConfigModule(1, "{\"file_version\":20300101000000,\"update_interval\":3600,"
                + "\"placements\":[{\"enable\":true,\"name\":\"server_int\",\"units\":[]}]}");
        manager.scheduleUpdate(app, server.url());
        // Polls at most 200 times, 50 ms apart, which is about ten seconds. It idles the main
        // looper on each pass so that results posted there get applied.
        for (int i = 0; i < 200 && manager.getConfig().file_version != 20300101000000L; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(20300101000000L, manager.getConfig().file_version);
        assertEquals("server_int", manager.getConfig().placements.get(0).name);
        // update_interval is taken from the server's config as well.
        assertEquals(3600, manager.getConfig().getUpdate_interval());
        // The saved file in the files dir is what the later loadConfig reads.
        assertTrue(new File(app.getFilesDir(), "ad_config.json").exists());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The update also schedules an alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // the saved config is newer than the asset's, so it stays after a new load
        manager.loadConfig(app);
        assertEquals("server_int", manager.getConfig().placements.get(0).name);
    }
}
