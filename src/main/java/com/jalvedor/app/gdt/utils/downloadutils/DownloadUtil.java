/*
 * Downloads a file from a URL into the model directory and reports start, progress, completion and
 * failure to a DownloadListener. downloadFile works out the local path, prepares the file and
 * queues the Retrofit call, and the response handler starts a new thread that runs writeFile2Disk
 * to copy the body to disk. modelFile and filePath are instance fields set by downloadFile and
 * read by the writer thread, so a second download started on the same instance changes the values
 * the first one's writer reads.
 */
package com.jalvedor.app.gdt.utils.downloadutils;

import android.text.TextUtils;
import android.util.Log;

import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil {

    private String TAG = "DownloadUtil";
    private File modelFile;
    private String filePath;
    private Call<ResponseBody> call;
    private Thread downloadThread;
    private DownloadApiInterface downloadApiInterface;

    public DownloadUtil() {
        if (downloadApiInterface == null) {
            downloadApiInterface = DownloadApi.getInstance().buildRetrofit("https://www.baidu.com/")
                    .createService(DownloadApiInterface.class);
        }
    }

    public void downloadFile(String url ,final DownloadListener downloadListener) {
        String fileName = null;

        //1.获取文件名称
        int index = url.lastIndexOf('/');
        if (index != -1) {
            // The name keeps its leading slash, so .../models/a.bin gives /a.bin and the path
            // BASE_MODEL_PATH/a.bin with no separator added.
            fileName = url.substring(index);
        }

        //2. 拼接文件路径--存储路径
        filePath = Constants.BASE_MODEL_PATH + fileName;

        if (TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "存储路径为空");
            return;
        }

        //3.生成文件夹，将网络 模型文件下载到本地
        try {
            File parentFile = new File(Constants.BASE_MODEL_PATH);
            if (!parentFile.exists()) {
                Logger.e(TAG, "downloadFile: !parentFile.exists()" + parentFile.getPath());
                parentFile.mkdirs();
            }
            modelFile = new File(filePath);
            if (!modelFile.exists()){
                Log.e(TAG, "downloadFile: modelFile = "+modelFile.getPath() );
            }
            // createNewFile leaves an existing file in place; the FileOutputStream in
            // writeFile2Disk then truncates it before writing.
            modelFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, "无法创建模型文件 can not create new File " + e.toString());
        }

        if (downloadApiInterface == null) {
            Logger.e(TAG, "downloadApi == null");
            return;
        }
        call = downloadApiInterface.downLoadFile(url);
        final String savedFileName = fileName;
        // enqueue runs the request asynchronously, and on Android Retrofit delivers onResponse on
        // the main thread, so the disk copy moves to a thread of its own.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                downloadThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Exceptions that escape the copy are reported as onFailure, and every
                            // listener call from writeFile2Disk runs on this worker thread, not
                            // the main thread.
                            writeFile2Disk(response, modelFile, downloadListener, savedFileName);
                        } catch (Exception e) {
                            downloadListener.onFailure();
                        }
                    }
                };
                downloadThread.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network errors that come before any response reach the listener without onStart
                // having been called.
                downloadListener.onFailure();
            }
        });
    }

    /**
     * 将模型文件写入磁盘
     */
    private void writeFile2Disk(Response<ResponseBody> response, File modelFile, DownloadListener downloadListener, String fileName) {
        // Progress is bytes written over contentLength as an integer percent: 512 of 2048 bytes
        // gives 25. A contentLength of 0 makes the long division throw ArithmeticException, which
        // the caller reports as onFailure; an unknown length of -1 gives no progress, and the
        // download finishes when the stream ends. A failed read or write is reported as onFailure.
        downloadListener.onStart();
        long currentLength = 0;
        OutputStream os = null;

        InputStream is = response.body().byteStream();
        long totalLength = response.body().contentLength();

        try {
            os = new FileOutputStream(modelFile);
            int len = 0;
            byte[] buff = new byte[1024];
            // Reads 1 KB at a time, and currentLength counts the bytes written so far.
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                Logger.e(TAG, "当前进度: " + currentLength);
                if (totalLength == -1) {
                    continue;
                }
                downloadListener.onProgress((int) (100 * currentLength / totalLength));

                //已经下载100%
                if (100 == (int) (100 * currentLength / totalLength)) {
                    // Reached once the integer percent hits 100, which needs currentLength to
                    // reach totalLength; filePath is passed both as the absolute path and as the
                    // folder argument.
                    downloadListener.onFinish(filePath, fileName, filePath);
                }
            }
            // With an unknown length, completion is reported only after the stream ends.
            if (totalLength == -1) {
                downloadListener.onFinish(filePath, fileName, filePath);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            downloadListener.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onFailure();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
