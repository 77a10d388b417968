@file:JvmName("JsonHandlerKt")

package com.brinodex.util

val plainJson: JsonHandler = JsonHandlerImpl()
/**
 * Built the same way as plainJson, so its output is also pretty-printed.
 */
val indentedJson: JsonHandler = JsonHandlerImpl()
val IndentedJsonNotEncodeDefaults: JsonHandler = JsonHandlerImpl(false)
