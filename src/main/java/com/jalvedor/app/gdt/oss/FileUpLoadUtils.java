/*
 * Uploads one local file as an object in the configured bucket and reports progress, success and
 * failure to a caller-supplied ProgressCallback. The short overload reads the endpoint from
 * resources and delegates to the full one. The full one builds a fresh OSSClient on every call
 * from string-resource credentials, so nothing is cached between uploads. The upload runs
 * asynchronously: the method returns before the transfer ends, and results arrive only through the
 * callback.
 */
package com.jalvedor.app.gdt.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.oss.app.ProgressCallback;

/**
 * Puts local files into the object storage bucket. Endpoint, bucket and credentials are settings
 * (strings oss_endpoint, oss_bucket, oss_access_key_id, oss_access_key_secret).
 */
public class FileUpLoadUtils {

    /** Uploads to the default endpoint. */
    public static void asyncPutObjectFromLocalFile(Context context, String filePath, String key, ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // The endpoint comes from oss_endpoint; callers that need a different region or host use
        // the overload that takes it directly.
        asyncPutObjectFromLocalFile(context, context.getString(R.string.oss_endpoint), filePath, key, callback);
    }

    public static void asyncPutObjectFromLocalFile(Context context, String endpoint, String filePath, String key, final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // The application context is handed to the client so that a pending upload does not keep
        // the calling activity alive.
        OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret)));
        // key is the object's name inside the bucket and filePath the local source.
        PutObjectRequest put = new PutObjectRequest(context.getString(R.string.oss_bucket), key, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // callback is dereferenced with no null check, so every caller must pass one.
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        // asyncPutObject returns at once; success or failure is delivered later through the
        // listener below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The SDK reports local or network errors as clientException and errors returned
                // by the service as serviceException, so either one may be null.
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }
}
