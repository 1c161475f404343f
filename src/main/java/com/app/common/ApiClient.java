package com.app.common;

import com.ads.mediation.AppContext;
import com.ads.mediation.FeedbackApi;
import com.ads.mediation.PhpConverterFactory;
import com.ads.mediation.PhpRequestBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import mobi.calnotro.cleaner.config.ConfigManager;
import mobi.calnotro.cleaner.util.AppInfo;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit client of the app's API host (the app config's apiServerHost). Bodies are encrypted and
 * answers decrypted with the device key (device id + "YOUR_CRYPTO_KEY", as PhpConverterFactory
 * encrypts requests), and an encrypted body's signed headers (PhpRequestBody.getHeaders) go with
 * it; calls run on the io scheduler, never on the caller's thread.
 */
public class ApiClient {
    public static final String KEY_SUFFIX = "YOUR_CRYPTO_KEY";

    private static ApiClient instance;

    private final FeedbackApi service;

    private ApiClient() {
        service = create(FeedbackApi.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public FeedbackApi getService() {
        return service;
    }

    /** Builds an API interface on the API host, its bodies converted with the device key. */
    public static <T> T create(Class<T> api) {
        String key = AppInfo.getInstance(AppContext.getContext()).getDeviceId() + KEY_SUFFIX;
        String host = ConfigManager.getInstance().getAppConfig().getConsts().getApiServerHost();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (request.body() instanceof PhpRequestBody) {
                            Request.Builder builder = request.newBuilder();
                            for (Map.Entry<String, String> header : ((PhpRequestBody) request.body()).getHeaders().entrySet()) {
                                builder.header(header.getKey(), header.getValue());
                            }
                            request = builder.build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addConverterFactory(PhpConverterFactory.create(key))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(api);
    }
}
