/*
 * Retrofit service whose three calls each emit one result or error as an RxJava Single. The lookup
 * uses an absolute URL, which replaces the base URL, while both POST paths resolve against the
 * client's base URL.
 */
package com.ads.mediation;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;

public interface ApiService {

    @GET("http://www.ip-api.com/json")
    public Single<Coordinator> getIpInfo();

    @POST("/location/index")
    public Single<ApiResult<WeatherEntity.WeatherLocation>> getWeatherLocation(@HeaderMap Map<String, String> headers, @Query("lat") String lat, @Query("longt") String longt, @Body String content);

    /**
     * A String result is handed on as the response converter returns it, with no JSON mapping.
     */
    @POST("/weather/index")
    public Single<String> getWeather(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params, @Body String content);

}
