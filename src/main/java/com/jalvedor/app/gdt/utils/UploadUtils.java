/*
 * Uploads local files to Alibaba Cloud OSS through FileUpLoadUtils and passes its progress,
 * success and failure callbacks on to an UpLoadListener. Both upload methods wrap the caller's
 * listener in a ProgressCallback that logs each event and forwards it only when the listener is
 * non-null, so with a null listener the upload is logged but nothing is notified. The upload runs
 * asynchronously, so the methods return before any callback fires.
 */
package com.jalvedor.app.gdt.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvedor.app.gdt.oss.FileUpLoadUtils;
import com.jalvedor.app.gdt.oss.app.ProgressCallback;

public class UploadUtils {
    private static String TAG = "UploadUtils";
    private static UpLoadListener mUpLoadListener;

    /**
     * Builds the object key from a fixed folder, the first ten characters of imeiID and the file
     * name plus .zip, e.g. imeiID ABCDEFGHIJKL and fileName log give detection/ABCDEFGHIJ/log.zip;
     * an imeiID shorter than ten characters makes substring throw before any upload starts.
     */
    public static void upLoad(Context context, String filePath, String imeiID, String fileName, UpLoadListener upLoadListener) {
        mUpLoadListener = upLoadListener;
        FileUpLoadUtils.asyncPutObjectFromLocalFile(context, filePath, "detection" + "/" + imeiID.substring(0, 10) + "/" + fileName + ".zip", new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e(TAG, "onProgress: " + currentSize + "----" + totalSize);
                // The callbacks read the parameter captured when this method was called, so a
                // later upload does not redirect this upload's events to its own listener.
                if (upLoadListener != null) {
                    upLoadListener.onProgress(request, currentSize, totalSize);
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e(TAG, "onSuccess: ");
                if (upLoadListener != null) {
                    upLoadListener.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "onFailure: client:" + clientException + " server:" + serviceException);
                if (upLoadListener != null) {
                    upLoadListener.onFailure(request, clientException, serviceException);
                }
            }
        });
    }

    /**
     * 上传图片和视频
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    public static void upLoadImageOrVideo(final Context context, String filePath, String fileName, final UpLoadListener upLoadListener) {
        // Unlike upLoad, passes an explicit OSS endpoint and uses fileName unchanged as the object
        // key, with no folder or extension added.
        mUpLoadListener = upLoadListener;
        FileUpLoadUtils.asyncPutObjectFromLocalFile(context,"https://oss-cn-hongkong.aliyuncs.com", filePath, fileName, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e(TAG, "onProgress: " + currentSize + "----" + totalSize);
                if (upLoadListener != null) {
                    upLoadListener.onProgress(request, currentSize, totalSize);
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e(TAG, "onSuccess: ");
                if (upLoadListener != null) {
                    upLoadListener.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, "onFailure: client:" + clientException + " server:" + serviceException);
                if (upLoadListener != null) {
                    upLoadListener.onFailure(request, clientException, serviceException);
                }
            }
        });
    }

    /**
     * Implemented by callers to follow an upload; sizes and exceptions are forwarded unchanged
     * from the OSS callback.
     */
    public interface UpLoadListener {
        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
    }
}
