/*
 * Writes an AutoOscConfig to disk in two forms: a UTF-8 properties file that maps each group,
 * item, alternative and guide-text key to itself, and JSON from the indented serializer.
 * writeLangProperties walks groups, items and alternative thumbs in turn and collects keys in a
 * map, so a repeated key is written once.
 */
package com.brinodex.vds.launch.automotive.make

import com.brinodex.util.indentedJson
import com.brinodex.vds.launch.automotive.AutoOscConfig
import com.brinodex.vds.launch.automotive.AUTOMOTIVE_LANGUAGE_FILE_PREFIX
import com.brinodex.vds.launch.automotive.PROPERTIES_SUFFIX
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

private fun putMap(map: MutableMap<String, String>, txt: String) {
    map[txt] = txt
}

fun writeLangProperties(config: AutoOscConfig, langDir: File) {
    val langFile = File(langDir, "$AUTOMOTIVE_LANGUAGE_FILE_PREFIX.$PROPERTIES_SUFFIX")
    println("create lang file: ${langFile.canonicalPath}")
    OutputStreamWriter(FileOutputStream(langFile), Charsets.UTF_8).use { writer ->
        val map = mutableMapOf<String, String>()

        val all_alt = config.all_alternatives
        config.groups.forEach { g ->
            putMap(map, g.id)
            g.items.forEach { i ->
                putMap(map, i.id)
                i.alternativeThumbs.forEach { alt_id ->
                    putMap(map, alt_id)
                    // Every alternative thumb id must be present in all_alternatives, otherwise
                    // the !! throws and the write stops.
                    val al = all_alt[alt_id]!!
                    putMap(map, al.guideText)
                }
            }
        }
        // Keys come out in the order they were first seen, one CRLF-terminated line each.
        map.forEach { (k, v) ->
            writer.write("$k = $v\r\n")
        }
        writer.flush()
    }
}

fun writeConfigFile(config: AutoOscConfig, configFile: File) {
    configFile.writeText(
        indentedJson.stringify(
            AutoOscConfig.serializer(),
            config
        )
    )
}
