package com.brinodex.plugin.fft

/**
 * type：事件类型
 * switch：是否打开
 *
 */
data class FFTSwitchEvent(val type: FFTSwitchEventType, val switch: Boolean)
