package utils

import com.brinodex.vds.launch.automotive.AUTOMOTIVE_CONFIG_FILE_NAME
import com.brinodex.vds.launch.automotive.AUTOMOTIVE_DIR
import com.brinodex.vds.launch.automotive.AUTOMOTIVE_LANGUAGE_DIR
import com.brinodex.vds.launch.automotive.AUTOMOTIVE_LANGUAGE_FILE_PREFIX
import com.brinodex.vds.launch.automotive.AutomotiveManager
import com.brinodex.vds.launch.automotive.PROPERTIES_SUFFIX
import com.brinodex.vds.launch.automotive.make.writeLangProperties
import java.io.File

object AutomotiveUtilty {
    /**
     * Points the automotive presets at automotives/ in the working directory. A missing config is
     * written from the built-in presets, and a missing default language file from their ids.
     */
    fun prepareAutomotive(baseDir: File = File(AUTOMOTIVE_DIR)) {
        val configFile = File(baseDir, AUTOMOTIVE_CONFIG_FILE_NAME)
        val langDir = File(baseDir, AUTOMOTIVE_LANGUAGE_DIR)
        AutomotiveManager.init(configFile, langDir)
        if (!File(langDir, "$AUTOMOTIVE_LANGUAGE_FILE_PREFIX.$PROPERTIES_SUFFIX").exists()) {
            langDir.mkdirs()
            writeLangProperties(AutomotiveManager.config, langDir)
        }
    }
}
