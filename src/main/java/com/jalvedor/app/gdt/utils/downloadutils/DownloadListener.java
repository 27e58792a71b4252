package com.jalvedor.app.gdt.utils.downloadutils;

public interface DownloadListener {
    void onStart();

    /**
     * Integer percent of contentLength, computed in writeFile2Disk.
     */
    void onProgress(int currrentProgress);

    void onFailure();

    /**
     * @param absolutePath 下载完成后的绝对路径
     * @param fileNmae     下载到的文件名称
     * @param fileFolder   下载到的文件路径
     */
    void onFinish(String absolutePath, String fileNmae, String fileFolder);
}
