/*
 * Retrofit converter factory for an encrypted, form-based API. Requests of any type are serialized
 * with Gson, encrypted with a key made from the device id plus a fixed suffix, and wrapped in a
 * PhpRequestBody. Responses are read as text and decrypted with the factory key, then returned as
 * a String or parsed with Gson. Because both converters are returned for every type, factories
 * registered after this one are not consulted.
 */
package com.ads.mediation;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;
import mobi.calnotro.cleaner.util.AppInfo;
import mobi.calnotro.cleaner.util.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhpConverterFactory extends Converter.Factory {
    private final String key;


    public PhpConverterFactory(String key) {
        this.key = key;
    }

    public static PhpConverterFactory create(String key) {
        return new PhpConverterFactory(key);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new PhpResponseConverter<>(key, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new PhpRequestConverter<>();
    }

    public static class PhpRequestConverter<T> implements Converter<T, RequestBody> {

        private final Gson gson = new Gson();

        @Override
        public RequestBody convert(T value) throws IOException {
            return convertToRequestBody(value);
        }

        public RequestBody convertToRequestBody(T value) throws IOException {
            String content = gson.toJson(value);
            // An empty JSON string yields a null body instead of an encrypted one.
            if (TextUtils.isEmpty(content)) return null;
            Logger.log("ApiManager", "PhpRequestConverter", content);
            // The encryption key joins the device id with a fixed suffix; RequestHeaders sends the
            // same device id in the Ass-deviceid header.
            content = CryptoUtil.encrypt(content,
                    AppInfo.getInstance(AppContext.getContext()).getDeviceId() + "YOUR_CRYPTO_KEY");
            return PhpRequestBody.create(content);
        }
    }

    public static class PhpResponseConverter<T> implements Converter<ResponseBody, T> {

        private final String key;
        private final Type type;
        private final Gson gson;

        public PhpResponseConverter(String key, Type type) {
            this.key = key;
            this.type = type;
            gson = new GsonBuilder().setPrettyPrinting().create();
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // Unlike CppResponseConverter, this decrypts value.string() with decryptString.
            String jsonConfig = CryptoUtil.decryptString(value.string(), key);

            Logger.log("ApiManager", "PhpConverter", jsonConfig);

            if (TextUtils.isEmpty(jsonConfig)) {
                throw new IOException("decrypt config failed!!!");
            }
            // A String answer (the weather JSON) is handed on as decrypted, not parsed.
            if (type == String.class) return (T) jsonConfig;

            try {
                return gson.fromJson(jsonConfig, type);
            } catch (JsonSyntaxException e) {
                // Only ApiResult responses are salvaged below; for any other type, a parse failure
                // becomes a call error.
                if (TypeToken.get(type).getRawType() != ApiResult.class) throw new IOException("json parse failed", e);

                //重点：gson解析返回结果错误时，手动构造一个ApiResult，将data字段置空，只保留错误信息
                String msg = "";
                int code = 0;
                // code and msg are read separately. If code parses but msg is missing, code is
                // kept and msg stays empty; if the text is not a JSON object, they keep 0 and the
                // empty string. For example, {"code":5,"msg":"bad","data":[]} with an object-typed
                // data field returns code 5, msg "bad" and data null.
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
                return (T) result;
            }
        }

    }

}
