package com.brinodex.buspkg;

/**
 * 用于实现底层通信数据解码后的回调，将其显示出来
 * <p>
 * Used to display decoded data
 * </p>
 */
public interface IBusLog {
    /**
     * Called synchronously for every decoded field; data may be null or an exception.
     */
    void logData(String tag, LogData data);
}
