package com.brinodex.buspkg;

/**
 * 打印数据结构
 * <p>
 * Print the data structure
 * </p>
 */
public class LogData {
    /**
     * data is logged as given: boxed numbers, enums, strings, exceptions or null.
     */
    public String tag;
    public Object data;

    public LogData(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }
}
