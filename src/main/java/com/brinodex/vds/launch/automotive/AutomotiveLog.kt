/*
 * Provides two log channels, Config and Lang, which share the enum's simple class name as tag.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.util.log.ILog

enum class AutomotiveLog : ILog {
    Config, Lang;

    override val tag: String = AutomotiveLog::class.java.simpleName

    override val enable by lazy {
        checkEnable()
    }

}
