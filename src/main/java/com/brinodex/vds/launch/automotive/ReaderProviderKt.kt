/*
 * Creates an empty per-locale properties file whose name joins a prefix and the locale's
 * underscored language tag.
 */
@file:JvmName("ReaderProviderKt")

package com.brinodex.vds.launch.automotive

import java.io.File
import java.util.Locale

/**
 * For example, the tag en-US becomes en_US.
 */
fun Locale.suffix() = toLanguageTag().replace("-", "_")

fun createFile(langDir: File, locale: Locale) {
    val f = File(langDir, "${AUTOMOTIVE_LANGUAGE_FILE_PREFIX}_${locale.suffix()}.$PROPERTIES_SUFFIX")
    f.createNewFile()
}
