@file:JvmName("JsonHandlerKt")

package com.brinodex.util

val PlainJson: JsonHandler = JsonHandlerImpl()
/**
 * Built the same way as PlainJson, so its output is also pretty-printed.
 */
val IndentedJson: JsonHandler = JsonHandlerImpl()
val IndentedJsonNotEncodeDefaults: JsonHandler = JsonHandlerImpl(false)
