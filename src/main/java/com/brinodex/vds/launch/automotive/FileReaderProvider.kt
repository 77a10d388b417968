/*
 * Opens a UTF-8 reader over a locale-specific properties file in langDir, falling back to the
 * unsuffixed default file. Right carries the reader and its path, and Left(Unit) means no such
 * file. The reader is opened here and never closed, so the caller owns it.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.util.funcitonal.Either
import com.brinodex.util.funcitonal.Left
import com.brinodex.util.funcitonal.Right
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale

class FileReaderProvider(private val langDir: File) : ReaderProvider {

    /**
     * Opened anew on each fallback, so every reload reads the whole file.
     */
    private val defaultPropertiesFile: Either<Unit, ReaderInfo>
        get() = findFile(AUTOMOTIVE_LANGUAGE_FILE_PREFIX)

    override fun reader(locale: Locale): Either<Unit, ReaderInfo> {
        val localeHint = locale.suffix()
        val targetFile = findFile("${AUTOMOTIVE_LANGUAGE_FILE_PREFIX}_${localeHint}")
        return targetFile.switchReturn({ targetFile }, { defaultPropertiesFile })
    }

    private fun findFile(filenameWithNoSuffix: String): Either<Unit, ReaderInfo> {
        val target = File(langDir, "$filenameWithNoSuffix.${PROPERTIES_SUFFIX}")
        // The isFile check keeps a same-named directory out of FileInputStream, since exists()
        // alone accepts directories.
        return if (target.exists() && target.isFile) {
            // Charset is fixed to UTF-8 regardless of platform default.
            val reader = InputStreamReader(FileInputStream(target), Charsets.UTF_8)
            Right(ReaderInfo(reader, target.path))
        } else Left(Unit)
    }
}
