package com.ads.mediation;

import com.ads.mediation.aqh;
import com.ads.mediation.aqm;
import com.ads.mediation.aqq;
import com.ads.mediation.aqv;
import com.ads.mediation.ara;
import com.ads.mediation.arb;
import com.ads.mediation.ys;

import java.util.Map;

import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;

/**
 * Network calls. The weather calls take caller-built headers alongside the content string, so the
 * caller must keep the two consistent.
 */
public interface ApiService {

    @aqm(a = "http://www.ip-api.com/json")
    public ys<Coordinator> getIpInfo();

    @aqv(a = "/location/index")
    public ys<ApiResult<WeatherEntity.WeatherLocation>> getWeatherLocation(@aqq Map<String, String> headers, @ara(a = "lat") String lat, @ara(a = "longt") String longt, @aqh String content);

    @aqv(a = "/weather/index")
    public ys<String> getWeather(@aqq Map<String, String> headers, @arb Map<String, String> params, @aqh String content);

}
