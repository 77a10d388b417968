/*
 * Loads one language's key/value strings from a classpath properties resource into an in-memory
 * map and answers lookups from that map. loadStrings has to run before getString can return any
 * text, and each load replaces the whole previous table.
 */
package utils

import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Properties

object LocalizationManager {
    const val zh = "zh"
    const val en = "en"
    private val stringsMap = mutableMapOf<String, String>()

    fun loadStrings(language: String) {
        val properties = Properties()
        val inputStream =
            LocalizationManager::class.java.getResourceAsStream("/strings_$language.properties")
                ?: LocalizationManager::class.java.getResourceAsStream("/strings_$en.properties")
        // A language without a file falls back to English; contents are read as UTF-8.
        val reader = InputStreamReader(inputStream!!, StandardCharsets.UTF_8)
        reader.use { properties.load(it) }
        // Cleared before refilling so that keys missing from the newly loaded language do not
        // linger from the earlier one.
        stringsMap.clear()
        properties.forEach { key, value ->
            stringsMap[key.toString()] = value.toString()
        }
    }

    fun getString(key: String): String {
        // An unknown key yields an empty string rather than null.
        return stringsMap[key] ?: ""
    }
}
