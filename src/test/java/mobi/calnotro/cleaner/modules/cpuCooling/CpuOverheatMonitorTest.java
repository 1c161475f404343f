/*
 * Drives CpuOverheatMonitor.checkOverheat against a fake thermal zone and proc tree and reads its
 * results from the Prefs keys cpuDialogApp, cpuDialogCPU, cpuDialogFrequency and
 * cpuDialogLastTemp. setUp installs com.hot.app, reports it as the only running process with pid
 * 4242 and writes uptime and stat files giving it a known CPU share; tearDown restores the static
 * directory paths. The monitor and IabManager are singletons whose private dialogShowing,
 * windowManager and vipStatus carry over between calls, so tests set them by reflection and put
 * them back afterwards.
 */
package mobi.calnotro.cleaner.modules.cpuCooling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.ads.mediation.AppContext;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.IabManager;
import com.ads.mediation.Prefs;
import com.ads.mediation.RunningAppScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * The scan alarm's overheat check: above the config's 45 °C it names the app with the most CPU
 * and shows the popup; below it, or for a VIP user, nothing shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuOverheatMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String thermalDir = CpuTempReader.thermalDir;
    private final String procDir = RunningAppScanner.procDir;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        CpuTempReader.thermalDir = tmp.newFolder("thermal").getPath();
        RunningAppScanner.procDir = tmp.newFolder("proc").getPath();

        PackageInfo info = new PackageInfo();
        info.packageName = "com.hot.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.hot.app";
        info.applicationInfo.name = "Hot App";
        shadowOf(app.getPackageManager()).installPackage(info);
        // pid 4242 matches the proc/4242/stat file written below.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.hot.app", 4242, new String[]{"com.hot.app"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // 1000 s up; the process used 400 s of CPU since it started at 0: 40 %
        write(new File(RunningAppScanner.procDir, "uptime"), "1000.00 900.00");
        // utime 30000 and stime 10000 ticks sum to 40000, which at 100 ticks per second is 400 s;
        // field 22, the start time, is 0.
        write(new File(RunningAppScanner.procDir, "4242/stat"),
                "4242 (com.hot.app) S 1 1 0 0 -1 0 0 0 0 0 30000 10000 0 0 20 0 1 0 0 0 0");
    }

    @After
    public void tearDown() {
        CpuTempReader.thermalDir = thermalDir;
        RunningAppScanner.procDir = procDir;
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text + "\n");
        }
    }

    /**
     * Writes a zone reading of celsius degrees (50 becomes "50000" millidegrees), runs the check,
     * and drains the main looper so the popup work posted there finishes before the asserts.
     */
    private void check(int celsius) throws IOException {
        CpuCoolingActivityTest.writeZone(CpuTempReader.thermalDir, "cpu", celsius + "000");
        CpuOverheatMonitor.getInstance().checkOverheat();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotCpuShowsThePopupWithTheBusiestApp() throws IOException {
        check(50);
        // 40 % CPU scaled by the 15 °C rise over the default 35
        assertEquals("com.hot.app", Prefs.getString("cpuDialogApp"));
        assertEquals(6, Prefs.getInt("cpuDialogCPU", 0));
        assertEquals(1, Prefs.getInt("cpuDialogFrequency", 0));
        // The reading is stored whether or not a popup shows, as the 44 in
        // belowTheThresholdNoPopup also confirms.
        assertEquals(50, Prefs.getInt("cpuDialogLastTemp", 0));
    }

    @Test
    public void refusedPopupIsNotCountedAndDoesNotBlockTheNext() throws Exception {
        CpuOverheatMonitor monitor = CpuOverheatMonitor.getInstance();
        Field showing = CpuOverheatMonitor.class.getDeclaredField("dialogShowing");
        showing.setAccessible(true);
        // Reset first, since the shared singleton may still be marked as showing from another
        // test.
        showing.set(monitor, false);
        Field windows = CpuOverheatMonitor.class.getDeclaredField("windowManager");
        windows.setAccessible(true);
        // Saved so the finally block can put the real window manager back.
        Object wm = windows.get(monitor);
        // a window manager that refuses the popup's window
        windows.set(monitor, Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> { throw new WindowManager.BadTokenException("refused"); }));
        try {
            check(50);
        } finally {
            windows.set(monitor, wm);
        }
        // The refused popup leaves the count at 0; the next check, with the real window manager
        // restored, shows it and counts 1.
        assertEquals(0, Prefs.getInt("cpuDialogFrequency", 0));

        check(50);
        assertEquals(1, Prefs.getInt("cpuDialogFrequency", 0));
        // Cleared again so the popup this check showed does not carry over to later tests.
        showing.set(monitor, false);
    }

    @Test
    public void belowTheThresholdNoPopup() throws IOException {
        check(44);
        assertEquals(0, Prefs.getInt("cpuDialogFrequency", 0));
        assertEquals(44, Prefs.getInt("cpuDialogLastTemp", 0));
    }

    @Test
    public void vipUserGetsNoCheck() throws Exception {
        Field vip = IabManager.class.getDeclaredField("vipStatus");
        vip.setAccessible(true);
        // vipStatus is forced true on the IabManager singleton and restored in finally.
        vip.set(IabManager.getInstance(), true);
        try {
            check(50);
        } finally {
            vip.set(IabManager.getInstance(), false);
        }
        assertEquals(0, Prefs.getInt("cpuDialogFrequency", 0));
        // 35 is the default given to getInt, so getting 35 back means the key was never written:
        // the VIP check stops before storing any temperature.
        assertEquals(35, Prefs.getInt("cpuDialogLastTemp", 35));
    }
}
