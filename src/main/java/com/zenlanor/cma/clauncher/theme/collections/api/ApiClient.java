/*
 * Builds one Retrofit client lazily, on the first getInstance call. The base URL comes from the
 * app's string resource through App, JSON bodies are converted with Gson, and every callback is
 * posted to the main looper. Callers then enqueue calls on the ApiService that getService returns.
 */
package com.zenlanor.cma.clauncher.theme.collections.api;

import android.os.Handler;
import android.os.Looper;

import com.theme.collections.emoji.cute.R;
import com.zenlanor.cma.clauncher.theme.collections.App;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide Retrofit client for the app server; callbacks are delivered on the main thread.
 */
public class ApiClient {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * client.
     */
    private volatile static ApiClient instance;

    private final ApiService service;

    private ApiClient() {
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Each callback gets a new Handler on the main looper, so onSuccess and onFailure
                // run on the UI thread.
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
