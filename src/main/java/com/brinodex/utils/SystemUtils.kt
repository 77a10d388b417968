/*
 * Finds where the running code was loaded from and copies one named jar entry to disk. Both path
 * properties resolve the class's code source URL each time they are read. uncompress streams the
 * entry into a file under the destination directory and prints the outcome.
 */
package com.brinodex.utils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.jar.JarFile

object SystemUtils {

    /**
     * Directory containing the jar or class folder this class was loaded from.
     */
    val appPath: String
        get() {
            val protectionDomain = SystemUtils::class.java.protectionDomain
            val codeSource = protectionDomain.codeSource
            // toURI().path decodes URL escapes such as %20, so locations containing spaces become
            // usable file paths.
            val jarFile = File(codeSource.location.toURI().path)
            return jarFile.parentFile.absolutePath
        }

    /**
     * Unlike appPath, this is the code source location itself rather than its parent.
     */
    val resourcesPath: String
        get() {
            val protectionDomain = SystemUtils::class.java.protectionDomain
            val codeSource = protectionDomain.codeSource
            val jarFile = File(codeSource.location.toURI().path)
            return jarFile.absolutePath
        }

    fun uncompress(jarFilePath: String, destinationPath: String, dllFileName: String) {
        try {
            JarFile(jarFilePath).use { jarFile ->
                val entry = jarFile.getJarEntry(dllFileName)

                if (entry != null) {
                    jarFile.getInputStream(entry).use { inputStream: InputStream ->
                        // Joined with a backslash, so destinationPath is treated as a Windows directory.
                        FileOutputStream("$destinationPath\\$dllFileName").use { outputStream ->

                            val buffer = ByteArray(1024)
                            var length: Int
                            // Copies in 1024-byte chunks; read returns -1 at end of stream, which
                            // ends the loop.
                            while (inputStream.read(buffer).also { length = it } > 0) {
                                outputStream.write(buffer, 0, length)
                            }
                        }
                    }

                    println("File extracted successfully.")
                } else {
                    println("File not found in the JAR.")
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing jar or an unwritable destination, is printed and not
            // rethrown, so the caller gets no failure signal.
            e.printStackTrace()
        }
    }
}
