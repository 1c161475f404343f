package standin;

import com.ads.mediation.GeoDistance;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the weather API hosts and the ip-location lookup (ip-api.com), which can't be had:
 * endpoints on {@link StandInServer} that answer from the location in the request and a weather
 * table the run gives ({@link #register}: a JSON array of cities, each
 * {id, city, state, country, lat, lon, ip, weather, temp_c, feelslike_c, high_c, low_c,
 * relative_humidity, wind_mph, visibility_km, avehumidity}).
 * <ul>
 * <li>GET /json (the ip lookup): the city whose "ip" is the caller's address, as ip-api answers
 * (status, city, regionName, country, lat, lon, query); any other address gets status "fail".</li>
 * <li>POST /location/index?lat=&amp;longt= (encrypted): the nearest city within 200 km as an
 * ApiResult {CityInfoId, country, state, city, l = "/q/zmw:" + id}; none gives code 404.</li>
 * <li>POST /weather/index?l= (encrypted): that city's current observation and today's forecast
 * (current_observation / forecast.simpleforecast.forecastday); an unknown l gives an error
 * object.</li>
 * </ul>
 * register() also sets the system property "ipapi.server" that points the app's fixed ip-lookup
 * address at this server.
 */
public class WeatherEndpoints {
    private static final double MAX_DISTANCE_KM = 200;
    private static final List<City> table = new CopyOnWriteArrayList<>();

    static class City {
        String id, city, state, country, ip, weather;
        double lat, lon;
        @SerializedName("temp_c") int tempC;
        @SerializedName("feelslike_c") int feelsLikeC;
        @SerializedName("high_c") int highC;
        @SerializedName("low_c") int lowC;
        @SerializedName("relative_humidity") String humidity;
        @SerializedName("wind_mph") double windMph;
        @SerializedName("visibility_km") double visibilityKm;
        int avehumidity;
    }

    public static void register(StandInServer server, String tableJson) {
        table.clear();
        List<City> cities = new Gson().fromJson(tableJson, new TypeToken<List<City>>() { }.getType());
        table.addAll(cities);
        StandInServer.handle("/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.reply(exchange, 200, ipLookup(exchange.getRemoteAddress().getAddress().getHostAddress()));
            }
        });
        StandInServer.handleEncrypted("/location/index", new StandInServer.EncryptedHandler() {
            @Override
            public String answer(String request, HttpExchange exchange) {
                Map<String, String> query = StandInServer.parseForm(exchange.getRequestURI().getRawQuery());
                return location(query.get("lat"), query.get("longt"));
            }
        });
        StandInServer.handleEncrypted("/weather/index", new StandInServer.EncryptedHandler() {
            @Override
            public String answer(String request, HttpExchange exchange) {
                return weather(StandInServer.parseForm(exchange.getRequestURI().getRawQuery()).get("l"));
            }
        });
        System.setProperty("ipapi.server", server.url());
    }

    private static String ipLookup(String ip) {
        JsonObject answer = new JsonObject();
        for (City city : table) {
            if (ip.equals(city.ip)) {
                answer.addProperty("status", "success");
                answer.addProperty("country", city.country);
                answer.addProperty("regionName", city.state);
                answer.addProperty("city", city.city);
                answer.addProperty("lat", city.lat);
                answer.addProperty("lon", city.lon);
                answer.addProperty("query", ip);
                return answer.toString();
            }
        }
        answer.addProperty("status", "fail");
        answer.addProperty("message", "private range");
        answer.addProperty("query", ip);
        return answer.toString();
    }

    private static String location(String lat, String lon) {
        City nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        try {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lon);
            for (City city : table) {
                double km = GeoDistance.distance(latitude, longitude, city.lat, city.lon);
                if (km <= nearestKm) {
                    nearest = city;
                    nearestKm = km;
                }
            }
        } catch (RuntimeException e) {
            return "{\"code\":400,\"msg\":\"bad location\"}";
        }
        if (nearest == null) {
            return "{\"code\":404,\"msg\":\"no city near\"}";
        }
        JsonObject data = new JsonObject();
        data.addProperty("CityInfoId", nearest.id);
        data.addProperty("country", nearest.country);
        data.addProperty("state", nearest.state);
        data.addProperty("city", nearest.city);
        data.addProperty("l", "/q/zmw:" + nearest.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer.toString();
    }

    private static String weather(String l) {
        for (City city : table) {
            if (("/q/zmw:" + city.id).equals(l)) {
                JsonObject display = new JsonObject();
                display.addProperty("full", city.city + ", " + city.country);
                display.addProperty("city", city.city);
                JsonObject current = new JsonObject();
                current.add("display_location", display);
                current.addProperty("weather", city.weather);
                current.addProperty("icon", city.weather.toLowerCase().replace(' ', '_'));
                current.addProperty("temp_c", city.tempC);
                current.addProperty("feelslike_c", city.feelsLikeC);
                current.addProperty("relative_humidity", city.humidity);
                current.addProperty("wind_mph", String.valueOf(city.windMph));
                current.addProperty("visibility_km", String.valueOf(city.visibilityKm));
                JsonObject day = new JsonObject();
                day.add("high", degrees(city.highC));
                day.add("low", degrees(city.lowC));
                JsonObject wind = new JsonObject();
                wind.addProperty("mph", city.windMph);
                day.add("avewind", wind);
                day.addProperty("conditions", city.weather);
                day.addProperty("avehumidity", city.avehumidity);
                JsonArray days = new JsonArray();
                days.add(day);
                JsonObject simple = new JsonObject();
                simple.add("forecastday", days);
                JsonObject forecast = new JsonObject();
                forecast.add("simpleforecast", simple);
                JsonObject answer = new JsonObject();
                answer.add("current_observation", current);
                answer.add("forecast", forecast);
                return answer.toString();
            }
        }
        return "{\"response\":{\"error\":{\"type\":\"querynotfound\"}}}";
    }

    private static JsonObject degrees(int celsius) {
        JsonObject value = new JsonObject();
        value.addProperty("celsius", String.valueOf(celsius));
        value.addProperty("fahrenheit", String.valueOf(Math.round(celsius * 9 / 5.0 + 32)));
        return value;
    }

}
