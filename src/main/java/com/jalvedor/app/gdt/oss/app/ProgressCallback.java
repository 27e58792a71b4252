package com.jalvedor.app.gdt.oss.app;

/**
 * 带过程回调的入口类，继承{@link Callback}接口
 */
public interface ProgressCallback<Request, Result> extends Callback<Request, Result> {

    /**
     * 上传进度回调
     * @param request 操作请求对象
     * @param currentSize 当前上传的大小，单位字节
     * @param totalSize 总共的大小，单位字节
     */
    public void onProgress(Request request, long currentSize, long totalSize);
}
