/*
 * Holds one shared OkHttpClient and builds on it a Retrofit instance, from which HTTP service
 * interfaces are created. Callers must call buildRetrofit before createService, because retrofit
 * is set only there.
 */
package com.jalvedor.app.gdt.utils.downloadutils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class DownloadApi {

    private String TAG = "DownloadApi";
    private static DownloadApi downloadApi;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    /**
     * Timeouts are in seconds; the shared default instance uses 30 for each.
     */
    public DownloadApi(int connectionTime, int readTime, int writeTime) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectionTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS).build();
    }

    private DownloadApi() {
        this(30, 30, 30);
    }

    public static DownloadApi getInstance() {
        if (downloadApi == null) {
            downloadApi = new DownloadApi();
        }
        return downloadApi;
    }

    /**
     * Replaces any earlier Retrofit, so services created afterwards use the new base URL while
     * services already created keep theirs.
     */
    public DownloadApi buildRetrofit(String baseUrl) {
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(okHttpClient).build();
        return this;
    }

    public <T> T createService(Class<T> tClass) {
        return retrofit.create(tClass);
    }
}
