/*
 * Builds the object key from materialId, name and the take type, then hands the local file to
 * FileUpLoadUtils for an asynchronous put. Each progress, success or failure callback is passed on
 * unchanged to upLoadListener, so the listener must not be null.
 */
package com.jalvedor.app.materialtake.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvedor.app.gdt.oss.FileUpLoadUtils;
import com.jalvedor.app.gdt.oss.app.ProgressCallback;

/**
 * Uploads a take: the zip of a video take or the cropped PNG of a photo, to the object key
 * material/&lt;materialId&gt;/&lt;name&gt;.zip (or .png). The listener is the app's UpLoadListener.
 */
public class UploadUtils extends com.jalvedor.app.gdt.utils.UploadUtils {

    public static void upLoad(Context context, String filePath, String name, String materialId, boolean isVideo, final UpLoadListener upLoadListener) {
        // E.g. materialId "42", name "a", isVideo true gives material/42/a.zip; the file at
        // filePath is sent as it is, whatever its own extension.
        String key = "material/" + materialId + "/" + name + (isVideo ? ".zip" : ".png");
        FileUpLoadUtils.asyncPutObjectFromLocalFile(context, filePath, key, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                upLoadListener.onProgress(request, currentSize, totalSize);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                upLoadListener.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                upLoadListener.onFailure(request, clientException, serviceException);
            }
        });
    }
}
