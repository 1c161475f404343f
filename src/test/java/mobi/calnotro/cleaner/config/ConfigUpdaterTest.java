/*
 * Exercises config loading and refresh under Robolectric: ConfigManager reads app_config.json from
 * the app's files directory, falling back to the bundled assets, and ConfigFacade and
 * ConfigUpdater fetch replacements from the server StandInServer starts. setUp starts that server
 * and registers this instance on the default EventBus, and tearDown undoes both, so each
 * ConfigEvent posted during a test adds its type into the events counter. Server answers are
 * handled off the test thread, so checks go through waitFor, which polls while draining the main
 * looper. The second test takes one config through unchanged, replaced and rejected answers in
 * order, and each step relies on the state the previous one left.
 */
package mobi.calnotro.cleaner.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ads.mediation.AppContext;
import com.ads.mediation.FileUtils;
import com.common.sdk.BaseApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import mobi.calnotro.cleaner.config.bean.AppConfig;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConfigUpdaterTest {
    /**
     * Started fresh in setUp; its url() is the host that config() writes into apiServerHost.
     */
    private StandInServer server;
    private Application app;
    /**
     * Sum of the type of every ConfigEvent received; JUnit creates a new instance for each test,
     * so it starts at zero.
     */
    private int events;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        server = StandInServer.start();
        // Registration is what routes posts to onEvent; tearDown must unregister, or this instance
        // would stay on the shared default bus and keep counting during later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandInServer.stop();
    }

    @Subscribe
    public void onEvent(ConfigFacade.ConfigEvent event) {
        // Adds types rather than counting events, so after the replace step a single event of type
        // 1 yields 1, and no event at all leaves 0.
        events += event.type;
    }

    @Test
    public void loadsFromFilesDirElseAssets() throws Exception {
        // Nothing has been written to the files directory yet, so this load takes the bundled
        // configs, both at version 1.
        ConfigManager.getInstance().loadConfigs(app);
        AppConfig bundled = ConfigFacade.getInstance().getAppConfig();
        assertEquals(1, bundled.getFile_version());
        assertEquals(1, ConfigFacade.getInstance().getUpdateConfig().getFile_version());

        // A partial file holding only the version, 7, and the segment id.
        write("app_config.json", "{\"file_version\":7,\"segmentId\":\"saved\"}");
        ConfigManager.getInstance().loadConfigs(app);
        AppConfig saved = ConfigFacade.getInstance().getAppConfig();
        assertEquals(7, saved.getFile_version());
        assertEquals("saved", saved.getSegmentId());
        // Sections the saved file leaves out keep their defaults.
        assertEquals(4, saved.getInterval().getNotification().getDayMax().length);
    }

    @Test
    public void refreshKeepsOnUnchangedReplacesOnNewKeepsOnBad() throws Exception {
        // The saved file and the server's answer are the same version-1 config, so the first fetch
        // finds nothing new; apiServerHost points every fetch made from this config back at the
        // server.
        String host = server.url();
        write("app_config.json", config(1, host, "old"));
        server.setConfigModule(4, config(1, host, "old"));

        // Start: load, schedule the alarm and fetch at once; the server answers "unchanged".
        ConfigFacade.getInstance().initConfigs();
        // Kept so that identity, not equality, proves the unchanged answer did not swap the
        // object.
        final AppConfig loaded = ConfigFacade.getInstance().getAppConfig();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The last_update_app_config timestamp in app_prefs turning positive marks that
                // the first background fetch has completed.
                return app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getLong("last_update_app_config", 0) > 0;
            }
        });
        assertSame(loaded, ConfigFacade.getInstance().getAppConfig());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm initConfigs scheduled is the one the next step fires by hand.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The alarm fires with a new config on the server: it replaces and saves the old one.
        server.setConfigModule(4, config(2, host, "new"));
        // Delivered straight to AlarmReceiver with ACTION_UPDATE_CONFIG instead of waiting for the
        // scheduled alarm time.
        new AlarmReceiver().onReceive(app, new Intent("ACTION_UPDATE_CONFIG"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigFacade.getInstance().getAppConfig().getFile_version() == 2;
            }
        });
        assertEquals("new", ConfigFacade.getInstance().getAppConfig().getSegmentId());
        // The replacement is also written back to app_config.json, so the next load starts from
        // it.
        assertTrue(FileUtils.readString(new File(app.getFilesDir(), "app_config.json")).contains("\"new\""));
        // Still 1 in total: the unchanged answer earlier added nothing to the sum.
        assertEquals(1, events);

        // A bad answer leaves the config as it is.
        final AppConfig current = ConfigFacade.getInstance().getAppConfig();
        final boolean[] asked = new boolean[1];
        // Overrides the config route so the next fetch gets HTTP 200 carrying an error body; asked
        // flags that the request reached the server.
        StandInServer.handle("/user/common/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked[0] = true;
                StandInServer.reply(exchange, 200, "{\"code\":500,\"error\":\"server down\"}");
            }
        });
        // Fetches directly with the current config as the base, without going through the alarm.
        ConfigUpdater.getInstance().fetchConfig(app, 4, current);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return asked[0];
            }
        });
        // asked only shows the request arrived; the pause and the looper drain give the response
        // handling time to finish before the identity check.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(current, ConfigFacade.getInstance().getAppConfig());
        // The rejected answer posted nothing that changed the sum.
        assertEquals(1, events);
    }

    /**
     * Builds a config with the given version and segment id, update_interval 0 and apiServerHost
     * set to host; config(2, host, "new") gives file_version 2 and segmentId "new".
     */
    private static String config(int version, String host, String segment) {
        return "{\"file_version\":" + version + ",\"update_interval\":0,\"segmentId\":\"" + segment
                + "\",\"consts\":{\"apiServerHost\":\"" + host + "\"}}";
    }

    /**
     * Writes text as UTF-8 into the app's files directory, the place the loader reads before the
     * assets.
     */
    private void write(String name, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), draining the main looper each time so
     * callbacks posted there can run; the final assertTrue fails the test if the condition never
     * held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
