@file:JvmName("ILogKt")

package com.brinodex.util.log

/**
 * Keys are tags; values are the trimmed, comma-separated names from the settings file.
 */
internal val logSetting: MutableMap<String, List<String>> = mutableMapOf()

/**
 * Used to check if it should be enable or disable dynamically.
 * Default it just is false.
 * Note: This property should be setup before [ILog.shouldEnable] be called.
 */
var dynamicCheckEnable = false

/**
 * While null, every log call is dropped silently.
 */
var logHandler: LogHandler? = null
