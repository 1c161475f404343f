/*
 * Keeps location, weather data and timestamps in Prefs and turns a weather JSON response into
 * WeathDataBean entries. parseWeatherList combines parseCurrentWeather, which reads
 * current_observation, with parseForecast, which reads the first forecastday. When both succeed,
 * index 0 is the current reading and index 1 is the forecast. saveWeatherList and getWeatherList
 * store that list under one key, and WeatherCard reads it from there. The remaining helpers map a
 * condition string to text and icon resources and format wind and visibility for display.
 */
package com.ads.mediation;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.calnotro.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import mobi.calnotro.space.boost.cleaner.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherStore {
    public static void saveCurrentLocation(double latitude, double longitude) {
        // Saves only when both values are nonzero, southern and western coordinates included; a
        // zero keeps the previous value.
        if (latitude != 0 && longitude != 0) {
            Prefs.putDouble("current_location_latitude", latitude);
            Prefs.putDouble("current_location_longitude", longitude);
        }
    }

    public static void saveLastLocationTime(long time) {
        Prefs.putLong("KEY_LAST_LOCATION_TIME", time);
    }

    /**
     * Uses the same nonzero rule as saveCurrentLocation but writes a separate pair of keys; the
     * getters below return 0 when nothing has been saved.
     */
    public static void saveLastLocation(double latitude, double longitude) {
        if (latitude != 0 && longitude != 0) {
            Prefs.putDouble("last_location_latitude", latitude);
            Prefs.putDouble("last_location_longitude", longitude);
        }
    }

    public static double getLastLatitude() {
        return Prefs.getDouble("last_location_latitude", 0d);
    }

    public static double getLastLongitude() {
        return Prefs.getDouble("last_location_longitude", 0d);
    }

    public static long getLastLocationTime() {
        return Prefs.getLong("KEY_LAST_LOCATION_TIME", 0L);
    }

    /**
     * A null location writes nothing. The key joins country, state and city, so each place keeps
     * its own timestamp; for example, A, B and C give KEY_LAST_WEATHER_TIME_A_B_C. The update date
     * is saved before the timestamp.
     */
    public static void saveWeatherTime(WeatherEntity.WeatherLocation loc, long time) {
        if (loc == null) {
            return;
        }
        String locationKey = "KEY_LAST_WEATHER_TIME_" + loc.country + "_" + loc.state + "_" + loc.city;
        saveWeatherUpdateDate();
        Prefs.putLong(locationKey, time);
    }

    /**
     * Empty or null input returns null. Absent fields come back from the opt getters as empty
     * strings or 0. If current_observation or display_location is absent, optJSONObject returns
     * null and the next lookup throws a NullPointerException, which reaches the caller.
     */
    public static WeatherEntity.WeathDataBean parseCurrentWeather(String json) throws Exception{
        if(TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        JSONObject obserJson = jsonObject.optJSONObject("current_observation");
        JSONObject displayLocJson = obserJson.optJSONObject("display_location");
        String location = displayLocJson.optString("full");//本地地址
        String city = displayLocJson.optString("city");
        String weatherCondition = obserJson.optString("weather");//天气状况
        String iconPng = obserJson.optString("icon");//图标
        int tempC = obserJson.optInt("temp_c");
        int feelsLikeC = obserJson.optInt("feelslike_c");
        String humidity = obserJson.optString("relative_humidity");//湿度
        String windSpeed = obserJson.optString("wind_mph");//风速
        String visibility = obserJson.optString("visibility_km"); //能见度
        WeatherEntity.WeathDataBean bean = new WeatherEntity.WeathDataBean();
        // true marks this bean as the current reading; WeatherCard chooses its time label from
        // this flag.
        bean.datetype = true;
        bean.location = location;
        bean.weatherCondition = weatherCondition;
        bean.iconPng = iconPng;
        bean.tempC = tempC;
        bean.feelslike_c = feelsLikeC;
        bean.humidity = humidity;
        bean.windSpeed = windSpeed;
        bean.city = city;
        bean.visibility = visibility;
        return bean;
    }

    /**
     * Returns null only for empty input. Exceptions from either parser are printed and swallowed,
     * so the list can hold zero, one or two beans. A failure in the current block leaves the list
     * empty, while a failure only in the forecast block still leaves the current bean.
     */
    public static List<WeatherEntity.WeathDataBean> parseWeatherList(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        List<WeatherEntity.WeathDataBean> weathDataBeans = null;
        try {
            weathDataBeans = new ArrayList<WeatherEntity.WeathDataBean>();

            WeatherEntity.WeathDataBean currentWeather =  WeatherStore.parseCurrentWeather(json);
            if(currentWeather != null){
                weathDataBeans.add(currentWeather);
            }
            WeatherEntity.WeathDataBean forecastWeather = WeatherStore.parseForecast(json);
            if(forecastWeather != null){
                weathDataBeans.add(forecastWeather);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weathDataBeans;
    }

    /**
     * getJSONArray and getJSONObject throw JSONException when forecastday, high, avewind or low is
     * missing, and only the first forecastday element is read. The city comes from
     * current_observation, so that block must also be present.
     */
    public static WeatherEntity.WeathDataBean parseForecast(String json) throws Exception{
        if(TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        JSONObject forecastJson = jsonObject.optJSONObject("forecast");
        JSONObject simpleForecastJson = forecastJson.optJSONObject("simpleforecast");
        JSONArray weatherArray = simpleForecastJson.getJSONArray("forecastday");
        if(weatherArray == null || weatherArray.length() == 0){
            return null;
        }
        JSONObject obserJson = jsonObject.optJSONObject("current_observation");
        JSONObject displayLocJson = obserJson.optJSONObject("display_location");
        String city = displayLocJson.optString("city");


        WeatherEntity.WeathDataBean bean = new WeatherEntity.WeathDataBean();
        JSONObject itemJson = (JSONObject)weatherArray.get(0);
        JSONObject dateJson = itemJson.optJSONObject("date");
        JSONObject highJson = itemJson.getJSONObject("high");
        JSONObject aveWindJson = itemJson.getJSONObject("avewind");
        bean.datetype = false;
        bean.windSpeed = aveWindJson.optString("mph");
        bean.weatherCondition = itemJson.optString("conditions");
        // avehumidity is read as plain text and a percent sign is appended; for example, 65
        // becomes 65%.
        bean.humidity = itemJson.optString("avehumidity")+"%";
        bean.tempHigh = highJson.optInt("celsius");
        bean.tempHighF = highJson.optInt("fahrenheit");
        JSONObject lowJson = itemJson.getJSONObject("low");
        bean.tempLow = lowJson.optInt("celsius");
        bean.tempLowF = lowJson.optInt("fahrenheit");
        // Display temperature equals the high when the high equals the low, and otherwise is one
        // below the high; for example, a high of 25 with a low of 18 gives 24, and a high and low
        // of 20 give 20.
        bean.tempC = highJson.optInt("celsius") - lowJson.optInt("celsius") == 0 ? highJson.optInt("celsius") : highJson.optInt("celsius")-1;
        bean.city = city;
        return bean;
    }

    public static void saveWeatherLocation(WeatherEntity.WeatherLocation loc){
        Prefs.putObject("key_weather_location", loc);
    }

    public static WeatherEntity.WeatherLocation getWeatherLocation(){
        // Casts the stored object back, so whatever was saved under this key must be a
        // WeatherLocation.
        return (WeatherEntity.WeatherLocation)Prefs.getObject("key_weather_location");
    }

    public static void saveWeatherList(List<WeatherEntity.WeathDataBean> weathDataBeans){
        Prefs.putObject("key_weather_data_list", weathDataBeans);
    }

    public static List<WeatherEntity.WeathDataBean> getWeatherList(){
        return (List<WeatherEntity.WeathDataBean>)Prefs.getObject("key_weather_data_list");
    }

    /**
     * 能见度
     */
    public static String formatDistance(String dis){
        // Appends km with no conversion; empty or null input yields N/Akm.
        if(TextUtils.isEmpty(dis)){
            return "N/Akm";
        }
        return dis+"km";
    }

    /**
     * 风速
     */
    public static String formatWind(String wind){
        if(TextUtils.isEmpty(wind)){
            return "--km/h";
        }else{
            // Treats the input as miles per hour and multiplies it by 1.6 to get km/h with one
            // decimal. For example, 10 gives 16.0km/h and 3.2 gives 5.1km/h. A non-numeric string
            // makes parseDouble throw NumberFormatException to the caller.
            DecimalFormat df = new DecimalFormat("######0.0");
            double ret = Double.parseDouble(wind)*1.6;
            return df.format(ret)+"km/h";
        }

    }

    /**
     * 城市天气图标
     */
    public static int weatherIconRes(String weatherCondition){
        // The sunny check asks whether the condition is a substring of the joined sunny names, so
        // Sunny, Partly Sunny and Clear all match. The checks run in order, so ice and hail win
        // over snow words, and snow words win over rain; for example, Freezing Rain gets the snow
        // icon.
        if(TextUtils.isEmpty(weatherCondition)){
            return R.mipmap.n;
        }

        //晴天
        if("ClearMostly SunnyPartly SunnySunny".contains(weatherCondition)){
            return R.mipmap.w;
        }
        //冰雹
        if(weatherCondition.contains("Ice")||weatherCondition.contains("Hail")){
            return R.mipmap.s;
        }
        //雪天
        if(weatherCondition.contains("Snow")||weatherCondition.contains("Freezing")||weatherCondition.contains("Flurries")||weatherCondition.contains("Sleet")){
            return R.mipmap.v;
        }
        // 毛毛雨 下雨 雷雨
        if(weatherCondition.contains("Drizzle")||weatherCondition.contains("Rain")||weatherCondition.contains("Thunderstorm")){
            return R.mipmap.t;
        }
        return R.mipmap.n;
    }

    /**
     * 天气文字
     */
    public static int weatherTextRes(String weatherCondition){
        // Runs the same ordered checks as weatherIconRes, so a condition lands in the matching
        // text and icon branches. Empty input and unmatched conditions share one fallback
        // resource.
        if(TextUtils.isEmpty(weatherCondition)){
            return R.string.rs;
        }
        //晴天
        if("ClearMostly SunnyPartly SunnySunny".contains(weatherCondition)){
            return R.string.rr;
        }
        //冰雹
        if(weatherCondition.contains("Ice")||weatherCondition.contains("Hail")){
            return R.string.rt;
        }
        //雪天
        if(weatherCondition.contains("Snow")||weatherCondition.contains("Freezing")||weatherCondition.contains("Flurries")||weatherCondition.contains("Sleet")){
            return R.string.rv;
        }
        // 毛毛雨 下雨 雷雨
        if(weatherCondition.contains("Drizzle")||weatherCondition.contains("Rain")||weatherCondition.contains("Thunderstorm")){
            return R.string.ru;
        }
        return R.string.rs;
    }

    public static void saveWeatherUpdateDate(){
        long cur = System.currentTimeMillis();
        // Saves only a month-day string with no year, formatted in the device's default locale and
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        String curTimeStr = formatter.format(new Date(cur));
        Prefs.putString("KEY_LAST_WEATHER_UPDATE_DATE", curTimeStr);
    }
}
