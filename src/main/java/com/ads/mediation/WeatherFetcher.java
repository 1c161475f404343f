/*
 * Fetches weather for a coordinate pair in two chained RxJava calls: first the city lookup, then
 * the weather for that city. The city is stored as soon as it arrives. The weather JSON is parsed
 * and stored together with a timestamp only when the list is non-empty. The single pending
 * Disposable is shared by fetchWeather and cancel, both synchronized on the instance, so each new
 * fetch first drops the previous one.
 */
package com.ads.mediation;

import android.content.Context;

import com.app.common.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;

/**
 * Fetches the weather of a location from the API host: the city of the coordinates
 * (/location/index), then that city's weather (/weather/index), which WeatherStore parses and
 * saves with the city and the time. One fetch at a time; cancel() drops the pending one.
 */
public class WeatherFetcher {
    private static WeatherFetcher instance;

    private Disposable pending;

    /**
     * One shared instance is created lazily under the class lock.
     */
    public static synchronized WeatherFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherFetcher();
        }
        return instance;
    }

    public synchronized void fetchWeather(String lat, String lng) {
        // Disposing the earlier chain first stops its results from being saved over this fetch.
        cancel();
        final ApiService api = ApiClient.create(ApiService.class);
        // The coordinates are sent separately and also joined as "lat,lng", e.g. "52.5,13.4".
        pending = api.getWeatherLocation(new HashMap<String, String>(), lat, lng, lat + "," + lng)
                .flatMap(new Function<ApiResult<WeatherEntity.WeatherLocation>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ApiResult<WeatherEntity.WeatherLocation> result) throws Exception {
                        // Throwing here sends the chain to the error consumer, so the weather
                        // request is never made.
                        if (result.code != 0 || result.data == null) {
                            throw new IOException("no city: " + result.code + " " + result.msg);
                        }
                        WeatherStore.saveWeatherLocation(result.data);
                        Map<String, String> params = new HashMap<>();
                        params.put("l", result.data.l);
                        // The city id l goes both into the parameter map and as a separate
                        // argument.
                        return api.getWeather(new HashMap<String, String>(), params, result.data.l);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        List<WeatherEntity.WeathDataBean> list = WeatherStore.parseWeatherList(json);
                        // An unparsable or empty reply leaves the stored list and time unchanged.
                        if (list != null && !list.isEmpty()) {
                            WeatherStore.saveWeatherList(list);
                            // The time is keyed by the location read back from the store, which
                            // the first step saved.
                            WeatherStore.saveWeatherTime(WeatherStore.getWeatherLocation(), System.currentTimeMillis());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and nothing retries.
                        Logger.logError("WeatherFetcher", throwable);
                    }
                });
    }

    public synchronized void cancel() {
        if (pending != null) {
            pending.dispose();
            pending = null;
        }
    }
}
