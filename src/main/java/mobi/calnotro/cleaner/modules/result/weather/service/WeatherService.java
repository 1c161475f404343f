/*
 * Runs weather refreshes on the IntentService worker thread and is driven by two intent actions.
 * The automatic action is throttled: it refreshes only when more than 15 minutes have passed since
 * the last saved location time. The active action refreshes every time. A refresh starts a
 * location request. On success the listener saves the coordinates and the time, then hands the
 * coordinates to WeatherFetcher. On error or timeout it cancels the fetcher. WeatherStore is the
 * shared state that links the throttle check to the success path.
 */
package mobi.calnotro.cleaner.modules.result.weather.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.ads.mediation.AndroidLocationProvider;
import com.ads.mediation.Coordinator;
import com.ads.mediation.LocationProvider;
import com.ads.mediation.Logger;
import com.ads.mediation.WeatherFetcher;
import com.ads.mediation.WeatherStore;

public class WeatherService extends IntentService {//IntentService 内部启动线程，执行耗时任务
    public WeatherService() {
        // IntentService passes this name on as the label of its worker thread.
        super("WeatherService");//要求必须存在一个空参构造，否则报错
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception, including one from requestWeather, is caught and printed, so a failed
        // refresh never crashes the service.
        try {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("action_auto_get_weather".equals(action)) {
                long now=System.currentTimeMillis();
                long last=WeatherStore.getLastLocationTime();
                // Math.abs makes a saved time in the future count by its distance too. Example:
                // last saved 10 minutes ago gives 600000 ms, which is not above 900000, so the
                // request is skipped.
                long interval=Math.abs(now-last);
                long validDelay= 15 * DateUtils.MINUTE_IN_MILLIS;
                if(interval>validDelay){
                    Logger.info("WeatherLog","间隔时间:"+validDelay);
                    requestWeather();
                }else{
                    Logger.info("WeatherLog","请求时间小于间隔时间");
                }
            }
            else if("action_active_get_weather".equals(action)){
                requestWeather();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns as soon as the location request is started. The result arrives later through the
     * listener, not as a return value.
     */
    private void requestWeather() throws Exception{
        Logger.info("WeatherLog","process : getLocation");
        LocationProvider locationProvider = new AndroidLocationProvider(this);
        locationProvider.setListener(new LocationProvider.Listener() {
            @Override
            public void onLocationUpdated(LocationProvider provider, Coordinator location) {
                // A latitude or longitude of exactly 0 is treated like a missing fix, and the
                // pending weather fetch is cancelled.
                if (location == null || (location.latitude == 0 || location.longitude == 0)) {
                    WeatherFetcher.getInstance(WeatherService.this).cancel();
                } else {
                    WeatherStore.saveCurrentLocation(location.latitude, location.longitude);
                    // The time is saved only after a usable fix, so the 15-minute throttle counts
                    // from the last successful location, not from the last attempt.
                    WeatherStore.saveLastLocationTime(System.currentTimeMillis());

                    // Coordinates go to the fetcher as decimal strings, built by concatenating
                    // each double with an empty string.
                    WeatherFetcher.getInstance(WeatherService.this).fetchWeather(location.latitude + "", location.longitude + "");
                    stopSelf();
                }
            }

            @Override
            public void onLocationError(LocationProvider provider) {
                WeatherFetcher.getInstance(WeatherService.this).cancel();
                stopSelf();
                Logger.info("WeatherLog","getLocation:Error");
            }

            @Override
            public void onLocationTimeout(LocationProvider provider) {
                WeatherFetcher.getInstance(WeatherService.this).cancel();
                stopSelf();
                Logger.info("WeatherLog","getLocation:Timeout");
            }
        });
        locationProvider.start();
    }

    private void log(String msg) {
        Log.d("Tavin", msg);
    }
}
