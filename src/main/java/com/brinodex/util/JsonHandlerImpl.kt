/*
 * Sends every conversion through one private Json instance built at construction, so all calls
 * share the same settings; the caller chooses only whether default values are written.
 */
package com.brinodex.util

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * [this.encodeDefaults]: 设为[true]的话，会将没有赋值给的参数默认为初始值编码入json。方便于json的模板，下次从json中读取的时候，不会因为Value没有给定默认值，而变为null。
 * 设为[false]的话，编码后的json不会有初始值不变的值，只有赋值了的值。
 * [ignoreUnknownKeys]: When [ignoreUnknownKeys] is `true`, keys that are not in the schema are ignored.
 * [coerceInputValues]: 用于数据转换，当给定的值和property的类型不一致的时候。
 */
internal class JsonHandlerImpl(_encodeDefaults: Boolean = true) : JsonHandler {
    private val json = Json {
        encodeDefaults = _encodeDefaults
        prettyPrint = true
        coerceInputValues = true
        ignoreUnknownKeys = true
        // Lets maps whose keys are not primitives be encoded, as arrays of alternating keys and
        // values.
        allowStructuredMapKeys = true
    }

    override fun <T> stringify(serializer: SerializationStrategy<T>, obj: T): String =
        json.encodeToString(serializer, obj)

    override fun <T> parse(serializer: DeserializationStrategy<T>, string: String): T =
        json.decodeFromString(serializer, string)

}
