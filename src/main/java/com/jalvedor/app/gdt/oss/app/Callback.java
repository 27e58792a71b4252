package com.jalvedor.app.gdt.oss.app;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Generic over each operation's request and result types; both callbacks receive the request the
 * operation was started with.
 */
public interface Callback<Request, Result> {

    /**
     * 操作失败后回调，通过该方法获取错误信息
     * @param request
     * @param clientExcepion
     *          客户端异常错误，如网络异常等
     * @param serviceException
     * 服务端返回错误，如参数错误等
     */
    public void onFailure(Request request, ClientException clientExcepion, ServiceException serviceException);

    /**
     * 操作成功后回调，通过该方法获取结果信息
     * @param request
     * @param result
     */
    public void onSuccess(Request request, Result result);
}
