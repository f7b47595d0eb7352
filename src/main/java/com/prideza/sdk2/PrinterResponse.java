package com.prideza.sdk2;

/**
 * 打印机响应
 *
 * @param <T> 响应数据类型
 */
public interface PrinterResponse<T> {

    /**
     * 打印机的响应回调
     *
     * @param result 响应的结果
     */
    void onPrinterResponse(T result);
}
