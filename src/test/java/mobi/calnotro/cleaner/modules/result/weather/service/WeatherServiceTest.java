/*
 * Tests the weather service against a local HTTP server that serves two cities: a GPS fix near
 * Lisbon or, with no fix, the network address lookup that finds Oslo. setUp points the app's API
 * host at the server and registers the weather table on it; tearDown stops the server and clears
 * the ipapi.server property. fetch calls onHandleIntent directly, then polls WeatherStore until a
 * list is saved; tests read the list, the saved location and the weather card filled from that
 * store.
 */
package mobi.calnotro.cleaner.modules.result.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.Prefs;
import com.ads.mediation.WeatherCard;
import com.ads.mediation.WeatherStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.modules.result.view.WeatherCardView;
import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.space.boost.cleaner.R;
import standin.StandInServer;
import standin.WeatherEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private static final String TABLE = "[{id:'1',city:'Lisbon',state:'LI',country:'PT',lat:38.72,lon:-9.14,"
            + "weather:'Light Rain',temp_c:17,feelslike_c:15,high_c:19,low_c:12,relative_humidity:'80%',wind_mph:10,"
            + "visibility_km:9,avehumidity:70},"
            + "{id:'2',city:'Oslo',state:'OS',country:'NO',lat:59.91,lon:10.75,ip:'127.0.0.1',"
            + "weather:'Snow',temp_c:-3,feelslike_c:-7,high_c:-1,low_c:-6,relative_humidity:'90%',wind_mph:5,"
            + "visibility_km:4,avehumidity:85}]";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        StandInServer server = StandInServer.start();
        // Every API call the app makes in these tests goes to the server started above.
        ConfigManager.getInstance().getAppConfig().getConsts().apiServerHost = server.url();
        WeatherEndpoints.register(server, TABLE);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // The property is cleared so an address-lookup server set during a test doesn't reach
        // later tests.
        System.clearProperty("ipapi.server");
    }

    @Test
    public void weatherOfTheDeviceLocationIsSavedAndShownOnTheCard() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.7);
        fix.setLongitude(-9.1);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A current GPS fix at 38.7, -9.1, close to the Lisbon row at 38.72, -9.14.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        List<WeatherEntity.WeathDataBean> list = fetch("action_active_get_weather");

        assertEquals("Lisbon", list.get(0).city);
        assertEquals(17, list.get(0).tempC);
        // west of Greenwich: the fix is kept
        assertEquals(-9.1, Prefs.getDouble("current_location_longitude", 0d), 1e-9);
        // The saved weather location is what the card reads when it is built below.
        assertEquals("Lisbon", WeatherStore.getWeatherLocation().city);
        WeatherCardView view = new WeatherCardView(app);
        view.setWeatherData(new WeatherCard(app));
        assertEquals("Lisbon", ((TextView) view.findViewById(R.id.a11)).getText().toString());
        assertEquals(app.getString(R.string.ru), ((TextView) view.findViewById(R.id.a0y)).getText().toString());
        // The table's wind_mph of 10 is shown as 16.0km/h, at about 1.609 km per mile.
        assertEquals("16.0km/h", ((TextView) view.findViewById(R.id.a14)).getText().toString());
    }

    @Test
    public void withoutAFixTheNetworkAddressLocatesTheDevice() throws Exception {
        List<WeatherEntity.WeathDataBean> list = fetch("action_auto_get_weather");

        assertEquals("Oslo", list.get(0).city);
        // The second item's low of -6 equals the Oslo row's low_c.
        assertEquals(-6, list.get(1).tempLow);
        // Locating by address still stamps a last-location time.
        assertTrue(WeatherStore.getLastLocationTime() > 0);
    }

    @Test
    public void lastLocationIsKeptSouthAndWestToo() {
        // Both values are negative, to check the store keeps the sign of latitude and longitude.
        WeatherStore.saveLastLocation(-33.87, -70.65);
        assertEquals(-33.87, WeatherStore.getLastLatitude(), 1e-9);
        assertEquals(-70.65, WeatherStore.getLastLongitude(), 1e-9);
    }

    private List<WeatherEntity.WeathDataBean> fetch(String action) throws InterruptedException {
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        // Calling onHandleIntent directly runs the action without starting the service through the
        // system.
        service.onHandleIntent(new Intent(action));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of real time, idling the looper each round, until the service has
        // saved a weather list.
        while (WeatherStore.getWeatherList() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<WeatherEntity.WeathDataBean> list = WeatherStore.getWeatherList();
        assertNotNull(list);
        return list;
    }
}
