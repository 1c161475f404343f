/*
 * Reports a location once per start call, always on the main thread. A cached fix is sent at once;
 * only when none can be read does it query the ip lookup service, which has a time limit. A
 * timeout reaches the listener through its own callback, apart from other failures, so the two can
 * be told apart.
 */
package com.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The newest last-known fix of the system's location providers; without one (no permission, no
 * fix yet) the location of the network address, from the ip lookup (ApiService.getIpInfo).
 */
public class AndroidLocationProvider extends LocationProvider {
    /**
     * Bounds only the network lookup; a cached fix is delivered without waiting.
     */
    private static final long TIMEOUT_SECONDS = 20;

    private final Context context;

    public AndroidLocationProvider(Context context) {
        // Keeps the application context, so a long-lived provider does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void start() {
        Location best = lastKnownLocation();
        Single<Coordinator> lookup;
        if (best != null) {
            Coordinator coordinator = new Coordinator();
            coordinator.latitude = best.getLatitude();
            coordinator.longitude = best.getLongitude();
            // A known fix becomes a one-value Single, so both branches share the delivery code
            // below.
            lookup = Single.just(coordinator);
        } else {
            // After 20 seconds without an answer the Single fails with TimeoutException, which the
            // error handler below singles out.
            lookup = ipApi().getIpInfo().timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        // Results and errors are switched to the main thread, so listener calls run there
        // whichever branch produced the value.
        lookup.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Coordinator>() {
            @Override
            public void accept(Coordinator coordinator) throws Exception {
                // The listener is checked when the result arrives, not at start, so it may be set
                // or cleared in between.
                if (listener != null) {
                    listener.onLocationUpdated(AndroidLocationProvider.this, coordinator);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.logError("AndroidLocationProvider", throwable);
                if (listener == null) {
                    return;
                }
                // Only the timeout operator raises TimeoutException here; any other error, such as
                // a network or parse failure, goes to onLocationError.
                if (throwable instanceof TimeoutException) {
                    listener.onLocationTimeout(AndroidLocationProvider.this);
                } else {
                    listener.onLocationError(AndroidLocationProvider.this);
                }
            }
        });
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers; each lookup is guarded on its own, so
        // one provider refused for lack of permission does not stop the others.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Newest by fix time: a gps fix at 1000 and a network fix at 2000 give the network
                // fix; on equal times the first one seen stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission: the ip lookup answers
            }
        }
        return best;
    }

    /**
     * The ip lookup's plain-JSON client. The system property "ipapi.server" points its fixed
     * address at another server (tests and local runs).
     */
    private static ApiService ipApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // When parse yields null, meaning no usable address was configured, the
                        // request goes out as built.
                        HttpUrl server = HttpUrl.parse(System.getProperty("ipapi.server", ""));
                        if (server != null) {
                            // Only scheme, host and port are replaced; the path and query from the
                            // ApiService call are kept.
                            HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                                    .host(server.host()).port(server.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // A new client and Retrofit instance are built per lookup; calls subscribe on the io
        // scheduler, so the network work leaves the calling thread.
        return new Retrofit.Builder()
                .baseUrl("http://www.ip-api.com/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(ApiService.class);
    }
}
