/*
 * Runs CpuCoolingActivity under Robolectric with the thermal and proc directories read by
 * CpuTempReader and RunningAppScanner pointed at empty temporary folders, then checks the extras
 * it passes to CleanerResultActivity. setUp swaps those static paths and tearDown puts the saved
 * ones back, since a static change would otherwise carry into other tests.
 */
package mobi.calnotro.cleaner.modules.cpuCooling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ads.mediation.AppContext;
import com.ads.mediation.CpuTempReader;
import com.ads.mediation.RunningAppScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import mobi.calnotro.cleaner.modules.result.CleanerResultActivity;

/**
 * The cooling step hands the reading and the drop to the result screen, type 4 with a readable
 * temperature and 6 without.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the instance is built, before setUp overwrites the fields, so tearDown can
     * restore them.
     */
    private final String thermalDir = CpuTempReader.thermalDir;
    private final String procDir = RunningAppScanner.procDir;

    @Before
    public void setUp() throws IOException {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        CpuTempReader.thermalDir = tmp.newFolder("thermal").getPath();
        RunningAppScanner.procDir = tmp.newFolder("proc").getPath();
    }

    @After
    public void tearDown() {
        CpuTempReader.thermalDir = thermalDir;
        RunningAppScanner.procDir = procDir;
    }

    /**
     * Builds dir/thermal_zone0 with a type file and a temp file in millidegrees; "50000" reads
     * back as 50 °C. CpuOverheatMonitorTest reuses it.
     */
    static void writeZone(String dir, String type, String millidegrees) throws IOException {
        File zone = new File(dir, "thermal_zone0");
        zone.mkdirs();
        try (FileWriter w = new FileWriter(new File(zone, "type"))) {
            w.write(type + "\n");
        }
        try (FileWriter w = new FileWriter(new File(zone, "temp"))) {
            w.write(millidegrees + "\n");
        }
    }

    private Intent coolAndGetResult() {
        CpuCoolingActivity activity = Robolectric.buildActivity(CpuCoolingActivity.class,
                new Intent().putExtra("source", "Push")).setup().get();
        // 2100 ms of main-looper time lets the activity's delayed step run and start the result
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanerResultActivity.class.getName(), result.getComponent().getClassName());
        // The source extra given to the activity is passed on unchanged.
        assertEquals("Push", result.getStringExtra("source"));
        return result;
    }

    @Test
    public void readableTemperatureGivesTypeFourWithTheDrop() throws IOException {
        writeZone(CpuTempReader.thermalDir, "cpu-thermal", "50000");
        Intent result = coolAndGetResult();
        assertEquals(4, result.getIntExtra("resultType", -1));
        assertEquals("50", result.getStringExtra("resultCurrentTemp"));
        // 50 °C against the default settled temperature of 35
        assertEquals("15", result.getStringExtra("resultSize"));
    }

    @Test
    public void noTemperatureGivesTypeSix() {
        // With no zone written, no temperature can be read, and the current reading comes through
        // as "0".
        Intent result = coolAndGetResult();
        assertEquals(6, result.getIntExtra("resultType", -1));
        assertEquals("0", result.getStringExtra("resultCurrentTemp"));
    }
}
