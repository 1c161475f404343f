/*
 * Runs MainApp through TestApp, which starts the local server, sets the US locale and installs a
 * crash recorder before MainApp's own startup. The first test checks what that startup leaves
 * behind: the app context, the temperature unit, the service it starts and its crash handler
 * chaining to the recorder. The second test builds a separate MainApp to check that the
 * external-storage marker file turns debug mode on and that a DebugModeEvent on the default
 * EventBus turns it off.
 */
package mobi.calnotro.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.ads.mediation.AppContext;
import com.ads.mediation.CardEvents;
import com.common.sdk.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.util.PrefsHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppTest.TestApp.class)
public class MainAppTest {
    /**
     * Static, so that TestApp.onCreate, which runs before any test instance exists, can fill it.
     */
    static final List<Throwable> crashes = new ArrayList<>();

    /** MainApp on a US device, its servers stood in, with a crash handler already installed. */
    public static class TestApp extends MainApp {
        @Override
        public void onCreate() {
            try {
                StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Locale.setDefault(Locale.US);
            crashes.clear();
            // Installed before super.onCreate, so the handler MainApp installs finds this one as
            // the handler that was there before.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void startSetsUpTheMainProcess() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getContext());
        // With Locale.US set before startup, MainApp stores 1 under temperature_unit.
        assertEquals(1, PrefsHelper.getInt("temperature_unit", 0));
        Intent service;
        // Drains the started services in order until it reaches PulseCleanerService. Other
        // services are skipped, and a null service ends the loop and fails the assertion below.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !PulseCleanerService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);

        // The handler installed at start hands crashes on to the one that was there before.
        RuntimeException crash = new RuntimeException("crash");
        // Calls the current default handler directly. The crash reaching the recorder shows that
        // it was passed down the chain exactly once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, crashes.size());
        assertSame(crash, crashes.get(0));
    }

    @Test
    public void markerFileTurnsDebugModeOnAndTheSettingEventTurnsItOff() throws Exception {
        File marker = new File(Environment.getExternalStorageDirectory(), "xxspacecleanertestmodexx");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        // A fresh MainApp, not the running one, is enough for checkDebugMode to read the marker
        // file just created.
        MainApp app = new MainApp();
        app.checkDebugMode();
        assertTrue(PrefsHelper.getBoolean("debug_mode_enabled", false));
        assertTrue(debugMode(app));

        // This reaches app through the default EventBus, which shows that checkDebugMode
        // registered it there.
        EventBus.getDefault().post(new CardEvents.DebugModeEvent(false));
        assertFalse(debugMode(app));
        // Unregistered because the default bus is shared by the whole process and would otherwise
        // keep this app for later tests.
        EventBus.getDefault().unregister(app);
    }

    private static boolean debugMode(MainApp app) throws Exception {
        // debugMode is private to BaseApplication, so it is read reflectively.
        Field field = BaseApplication.class.getDeclaredField("debugMode");
        field.setAccessible(true);
        return field.getBoolean(app);
    }
}
