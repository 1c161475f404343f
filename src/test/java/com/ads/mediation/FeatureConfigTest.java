package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.config.bean.UpdateConfig;

@RunWith(RobolectricTestRunner.class)
public class FeatureConfigTest {
    private UpdateConfig config;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        config = new UpdateConfig();
        config.appType.frequency = 1;
        ConfigManager.getInstance().setConfig("update_config", config);
    }

    @Test
    public void mainPagePromoFollowsVersionUseTypeAndDailyCount() {
        FeatureConfig features = FeatureConfig.getInstance();
        // No entry for this version: no update flag, no promo.
        assertFalse(new ConfigFlag().isEnabled());
        assertFalse(features.canShowMainpage());

        UpdateConfig.VersionInfo version = new UpdateConfig.VersionInfo();
        version.updateVersion = new int[]{10, 19};
        version.useType = new int[]{2};
        config.versionsInfo.add(version);
        assertTrue(new ConfigFlag().isEnabled());
        // The entry enables only the notification, not the main page.
        assertFalse(features.canShowMainpage());

        version.useType = new int[]{1, 2};
        assertTrue(features.canShowMainpage());
        features.markMainpageShown();
        // Once a day (appType frequency 1).
        assertFalse(features.canShowMainpage());
    }

    @Test
    public void updatePageIsConfiguredUrlElseStorePage() {
        Intent store = FeatureConfig.getInstance().buildUpdateIntent();
        assertEquals("https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());

        config.updateInfo.url = "https://example.com/new.apk";
        assertEquals("https://example.com/new.apk", FeatureConfig.getInstance().buildUpdateIntent().getDataString());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }
}
