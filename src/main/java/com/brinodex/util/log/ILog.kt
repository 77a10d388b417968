package com.brinodex.util.log

interface ILog {
    /**
     * This object's display log tag.
     */
    val tag: String
        get() = this::class.simpleName ?: "tag: No Name"

    /**
     * The log tag of this object used to check whether it should be enable or disable, and it is
     * case-sensitive.
     */
    val logName: String
        get() = toString()

    val enable: Boolean

    fun shouldEnable(): Boolean {
        return if (dynamicCheckEnable) {
            checkEnable()
        } else {
            enable
        }
    }

    fun checkEnable(): Boolean {
        val currLogName = logName
        // Settings are keyed by tag, but entries are matched against logName, so one tag's list
        // can enable or disable each instance separately.
        val dynamicLogSetting = logSetting[tag]

        // A tag with no entry, or an empty list, is always disabled.
        if (dynamicLogSetting.isNullOrEmpty()) return false

        // Matching is by exact list element, case-sensitive: "[All]" enables every name except
        // those listed as "-name".
        return if (dynamicLogSetting.contains("[All]") && !dynamicLogSetting.contains("-$currLogName")) true
        else dynamicLogSetting.contains(currLogName)
    }

    //====implement for log
    fun logi(msg: Any?) {
        if (shouldEnable()) logHandler?.logi(this, msg)
    }

    fun logd(msg: Any?) {
        if (shouldEnable()) logHandler?.logd(this, msg)
    }

    fun logw(msg: Any?) {
        if (shouldEnable()) logHandler?.logw(this, msg)
    }

    fun loge(msg: Any?) {
        if (shouldEnable()) logHandler?.loge(this, msg)
    }

    fun logjson(msg: String?) {
        if (shouldEnable()) logHandler?.logjson(this, msg)
    }

    fun logxml(msg: String?) {
        if (shouldEnable()) logHandler?.logxml(this, msg)
    }
}
