package com.ads.mediation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ads.mediation.aln;
import com.ads.mediation.apd;
import com.ads.mediation.apq;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mobi.calnotro.cleaner.util.CryptoUtil;

/**
 * Response converter factory that decrypts each body with the key given at construction, then
 * parses the result as JSON.
 */
public class CppConverterFactory extends apd.a {
    private final String key;

    public static CppConverterFactory create(String key) {
        return new CppConverterFactory(key);
    }

    public CppConverterFactory(String key) {
        this.key = key;
    }


    @Override
    public apd<aln, ?> a(Type type, Annotation[] annotations, apq retrofit) {
        // Every type and annotation set gets the same converter kind, and all of them share this
        // key.
        return new CppResponseConverter<>(key, type);
    }

    public static class CppResponseConverter<T> implements apd<aln, T> {

        private final String key;
        private final Type type;
        private Gson gson;

        public CppResponseConverter(String key, Type type) {
            this.key = key;
            this.type = type;
            gson = new com.google.gson.f().a().c();
        }

        @Override
        public T a(aln value) throws IOException {
            String jsonConfig = CryptoUtil.decrypt(value.d(), key);

            Logger.log("ApiManager", "CppConverter", jsonConfig);

            // An empty decrypt result counts as failure. Like a Gson parse error, it surfaces as
            // IOException, so callers handle one exception type.
            if (TextUtils.isEmpty(jsonConfig)) {
                throw new IOException("decrypt config failed!!!");
            }

            try {
                return gson.fromJson(jsonConfig, type);
            } catch (com.google.gson.s e) {
                throw new IOException("json parse failed", e);
            }
        }

    }

}
