/*
 * Retrofit converter factory that turns every response body into the requested type by decrypting
 * the raw bytes with the key given at creation and parsing the resulting JSON with Gson. It
 * returns a converter for any type, so Retrofit never consults factories registered after it for
 * responses, and it supplies no request converter. Failures surface as IOException, which Retrofit
 * reports as a call error.
 */
package com.ads.mediation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import mobi.calnotro.cleaner.util.CryptoUtil;

public class CppConverterFactory extends Converter.Factory {
    private final String key;

    public static CppConverterFactory create(String key) {
        return new CppConverterFactory(key);
    }

    public CppConverterFactory(String key) {
        this.key = key;
    }


    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CppResponseConverter<>(key, type);
    }

    public static class CppResponseConverter<T> implements Converter<ResponseBody, T> {

        private final String key;
        private final Type type;
        private Gson gson;

        public CppResponseConverter(String key, Type type) {
            this.key = key;
            this.type = type;
            gson = new GsonBuilder().setPrettyPrinting().create();
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String jsonConfig = CryptoUtil.decrypt(value.bytes(), key);

            Logger.log("ApiManager", "CppConverter", jsonConfig);

            // An empty decrypt result stops here instead of being parsed, and becomes a call
            // error.
            if (TextUtils.isEmpty(jsonConfig)) {
                throw new IOException("decrypt config failed!!!");
            }

            try {
                return gson.fromJson(jsonConfig, type);
            } catch (JsonSyntaxException e) {
                throw new IOException("json parse failed", e);
            }
        }

    }

}
