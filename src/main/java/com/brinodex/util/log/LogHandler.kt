/*
 * Receives the log calls that pass the calling ILog's enable check, with that ILog and its
 * message.
 */
package com.brinodex.util.log

interface LogHandler {
    fun logi(iLog: ILog, msg: Any?)
    fun logd(iLog: ILog, msg: Any?)
    fun logw(iLog: ILog, msg: Any?)
    fun loge(iLog: ILog, msg: Any?)
    fun logjson(iLog: ILog, msg: String?)
    fun logxml(iLog: ILog, msg: String?)
}
