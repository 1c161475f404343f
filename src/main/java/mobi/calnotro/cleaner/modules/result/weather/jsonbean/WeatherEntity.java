/*
 * Plain containers for weather data: a location record and a weather snapshot. Both are
 * Serializable, so they can go into a Bundle or an Intent extra. Every field is public with a
 * non-null default, so readers can use string fields without null checks unless a caller assigns
 * null.
 */
package mobi.calnotro.cleaner.modules.result.weather.jsonbean;

import java.io.Serializable;

public class WeatherEntity {
    public static class WeatherLocation implements Serializable {
        public String CityInfoId = "";
        public String country = "";
        public String state = "";
        public String city = "";
        public String l = "";
    }

    public static class WeathDataBean implements Serializable {
        /**
         * Temperatures start at -99 rather than 0, so a field that was never filled can be told
         * apart from a real reading of zero degrees.
         */
        public boolean datetype = true;
        public String location = "";
        public int tempC = -99;//摄氏度
        public int tempLow = -99;//摄氏度
        public int tempHigh = -99;//摄氏度
        public int tempF = -99;//华氏度
        public int tempLowF = -99;//华氏度
        public int tempHighF = -99;//华氏度
        public int feelslike_c = -99;//摄氏度
        public int feelslike_f = -99;//华氏度
        public String humidity = "";//湿度
        public String windSpeed = "";//风速
        public String iconPng = "";//图标
        public String weatherCondition = "";//天气概括
        public String city = "";
        public String visibility = "";
    }
}
