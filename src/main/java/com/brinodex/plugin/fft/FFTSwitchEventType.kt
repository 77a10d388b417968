/*
 * Lists the kinds of change an FFTSwitchEvent can report.
 */
package com.brinodex.plugin.fft

enum class FFTSwitchEventType {
    /**
     * 打开或者关闭FFT
     */
    SWITCH,

    /**
     * 切换是否显示峰值点
     */
    PEAK,

    /**
     * 某个通道关闭了
     */
    CHANNELCLOSED
}
