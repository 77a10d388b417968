/*
 * Default JSON encoding and decoding through the stock Json instance; implementers may override
 * both methods to apply their own configuration.
 */
package com.brinodex.util

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

interface JsonHandler {
    fun <T> stringify(serializer: SerializationStrategy<T>, obj: T): String =
        Json.encodeToString(serializer, obj)

    fun <T> parse(serializer: DeserializationStrategy<T>, string: String): T =
        Json.decodeFromString(serializer, string)
}
