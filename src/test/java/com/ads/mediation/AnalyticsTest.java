/*
 * Tests analytics against a StandInServer that is started before and stopped after each test.
 * Device registration must yield a user id the server also holds, coming to the foreground must
 * log in once per day, and the advertising id read on the main thread must be an empty string.
 * waitFor polls a condition every 50 ms for up to 100 tries, about 5 s, before asserting it.
 */
package com.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void registersDeviceOnceAndLogsInOncePerDay() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The app's start in the first test of this JVM left ForegroundDetector watching that test's
        // application: watch this one afresh.
        Field detector = ForegroundDetector.class.getDeclaredField("instance");
        // The old instance is unregistered before the field is set to null, so its callbacks stop
        // and the next start begins without it.
        detector.setAccessible(true);
        app.unregisterActivityLifecycleCallbacks((ForegroundDetector) detector.get(null));
        detector.set(null, null);
        Analytics.init(app, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Analytics.getUserId(app) > 0;
            }
        });
        long userId = Analytics.getUserId(app);
        assertEquals(Long.valueOf(userId), server.getUserId(Analytics.getDeviceId(app)));

        // Coming to the foreground logs in, in the UI.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A login is recorded as "<userId>/1", and the ui_login preference must also reach 1.
        final String uiLogin = userId + "/1";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getLogins().contains(uiLogin)
                        && app.getSharedPreferences("analytics", 0).getInt("ui_login", 0) == 1;
            }
        });
        int logins = server.getLogins().size();

        // Back to the background and to the foreground the same day: no second login.
        activity.pause().stop();
        // Runs 5 s of main-looper work after the stop so any delayed background handling finishes
        // before the activity comes back.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.start().resume();
        // Logins arrive asynchronously, which is why waitFor polls for them, so a real wait is
        // needed before concluding that none came.
        Thread.sleep(500);
        assertEquals(logins, server.getLogins().size());
    }

    @Test
    public void advertisingIdAskedOnTheMainThreadIsEmptyNotAnErrorSentence() {
        assertEquals("", DeviceIds.getAdvertisingId(RuntimeEnvironment.getApplication()));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        // Asserting the condition once more gives a failure when all 100 tries ran out.
        assertTrue(condition.call());
    }
}
