package com.brinodex.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    /**
     * The file's last change time as "yyyy-MM-dd HH:mm:ss", the pattern the save-set list parses.
     */
    @JvmStatic
    fun getFileLastModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(file.lastModified()))
}
