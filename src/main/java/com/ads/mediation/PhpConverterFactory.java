package com.ads.mediation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ads.mediation.all;
import com.ads.mediation.aln;
import com.ads.mediation.apd;
import com.ads.mediation.apq;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;
import mobi.calnotro.cleaner.util.AppInfo;
import mobi.calnotro.cleaner.util.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypts responses with the constructor key and encrypts request bodies with a key built from
 * the device id.
 */
public class PhpConverterFactory extends apd.a {
    private final String key;


    public PhpConverterFactory(String key) {
        this.key = key;
    }

    public static PhpConverterFactory create(String key) {
        return new PhpConverterFactory(key);
    }

    @Override
    public apd<aln, ?> a(Type type, Annotation[] annotations, apq retrofit) {
        return new PhpResponseConverter<>(key, type);
    }

    @Override
    public apd<?, all> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, apq retrofit) {
        return new PhpRequestConverter<>();
    }

    public static class PhpRequestConverter<T> implements apd<T, all> {

        private final Gson gson = new Gson();

        @Override
        public all a(T value) throws IOException {
            return convertToRequestBody(value);
        }

        public all convertToRequestBody(T value) throws IOException {
            String content = gson.toJson(value);
            // Empty JSON gives a null body instead of an encrypted empty string.
            if (TextUtils.isEmpty(content)) return null;
            Logger.log("ApiManager", "PhpRequestConverter", content);
            // The key is the device id plus a fixed suffix, so a different device id gives a
            // different key for the same content.
            content = CryptoUtil.encrypt(content,
                    AppInfo.getInstance(AppContext.getContext()).getDeviceId() + "YOUR_CRYPTO_KEY");
            return PhpRequestBody.create(content);
        }
    }

    public static class PhpResponseConverter<T> implements apd<aln, T> {

        private final String key;
        private final Type type;
        private final Gson gson;

        public PhpResponseConverter(String key, Type type) {
            this.key = key;
            this.type = type;
            gson = new com.google.gson.f().a().c();
        }

        @Override
        public T a(aln value) throws IOException {
            // Unlike CppResponseConverter, this decrypts value.f() with decryptString.
            String jsonConfig = CryptoUtil.decryptString(value.f(), key);

            Logger.log("ApiManager", "PhpConverter", jsonConfig);

            if (TextUtils.isEmpty(jsonConfig)) {
                throw new IOException("decrypt config failed!!!");
            }

            try {
                return gson.fromJson(jsonConfig, type);
            } catch (com.google.gson.s e) {
                // Only ApiResult gets the fallback below; any other target type fails with
                // IOException.
                if (TypeToken.get(type).getRawType() != ApiResult.class) throw new IOException("json parse failed", e);

                //重点：gson解析返回结果错误时，手动构造一个ApiResult，将data字段置空，只保留错误信息
                String msg = "";
                int code = 0;
                // Fields read before a JSONException are kept and the rest keep their defaults.
                // For example, {"code":5} gives code 5 and msg "", since code is read first.
                try {
                    JSONObject jsonObject = new JSONObject(jsonConfig);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                } catch (JSONException ignored) {
                }
                ApiResult result = new ApiResult<>();
                result.code = code;
                result.msg = msg;
                result.data = null;
                // This unchecked cast holds because the raw type was just checked to be ApiResult.
                return (T) result;
            }
        }

    }

}
