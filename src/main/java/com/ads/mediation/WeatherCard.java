/*
 * Turns the weather list cached by WeatherStore into display strings and resource ids for one
 * card. Entry 0 supplies the city, condition, current and feels-like temperature, humidity, wind
 * and visibility. The high/low pair comes from entry 1 when a second entry exists, and from entry
 * 0 otherwise. A null or empty list sets valid to false and leaves every other field unset, so
 * callers check isValid first.
 */
package com.ads.mediation;

import android.content.Context;

import java.util.List;

import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.cleaner.util.TemperatureUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class WeatherCard {
    private String city, feelsLike, temperature, highLow, humidity, wind, visibility;
    private int timeLabelRes, conditionTextRes, conditionIconRes;
    private boolean valid = true;

    public WeatherCard(Context context) {
        List<WeatherEntity.WeathDataBean> weathDataBeans = WeatherStore.getWeatherList();
        if(weathDataBeans == null || weathDataBeans.size() == 0){
            valid = false;
            return;
        }

        city = weathDataBeans.get(0).city;
        // datetype is true on beans from parseCurrentWeather and false on forecast beans; true
        // picks ij and false picks ik.
        timeLabelRes = weathDataBeans.get(0).datetype ?  R.string.ij: R.string.ik;
        conditionTextRes = WeatherStore.weatherTextRes(weathDataBeans.get(0).weatherCondition);
        conditionIconRes = WeatherStore.weatherIconRes(weathDataBeans.get(0).weatherCondition);

        String temp = TemperatureUtils.formatTemperature(weathDataBeans.get(0).feelslike_c);
        feelsLike = context.getResources().getString(R.string.ih, temp);
        temperature = TemperatureUtils.formatTemperature(weathDataBeans.get(0).tempC);
        // In the usual two-entry list, index 1 is the forecast bean, which parseForecast fills
        // with tempHigh and tempLow; the two formatted values are joined with a slash.
        String tempHigh = TemperatureUtils.formatTemperature(weathDataBeans.get(weathDataBeans.size() > 1 ? 1: 0).tempHigh);
        String tempLow = TemperatureUtils.formatTemperature(weathDataBeans.get(weathDataBeans.size() > 1 ? 1: 0).tempLow);
        highLow = tempHigh + "/" + tempLow;
        humidity = weathDataBeans.get(0).humidity;
        wind = WeatherStore.formatWind(weathDataBeans.get(0).windSpeed);
        visibility = WeatherStore.formatDistance(weathDataBeans.get(0).visibility);
    }

    public boolean isValid() { return valid; }
    public String getCity() {
        return city;
    }
    public int getTimeLabelRes() {
        return timeLabelRes;
    }
    public int getConditionTextRes() {
        return conditionTextRes;
    }
    public int getConditionIconRes() {
        return conditionIconRes;
    }
    public String getFeelsLike() {
        return feelsLike;
    }
    public String getTemperature() {
        return temperature;
    }
    public String getHighLow() {
        return highLow;
    }
    public String getHumidity() {
        return humidity;
    }
    public String getWind() {
        return wind;
    }
    public String getVisibility() {
        return visibility;
    }
}
