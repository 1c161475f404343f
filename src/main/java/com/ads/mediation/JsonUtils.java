/*
 * Holds Gson instances built once at class load. fromJson parses with the pretty-printing one;
 * pretty printing only affects output, so parsing behaves like default Gson.
 */
package com.ads.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtils {

    private static final Gson prettyGson = createGson(true);
    private static final Gson compactGson = createGson(false);

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return prettyGson.fromJson(json, classOfT);
    }

    private static Gson createGson(boolean isPretty) {
        GsonBuilder builder = new GsonBuilder();
        if (isPretty)
            builder.setPrettyPrinting();
        return builder.create();
    }
}
