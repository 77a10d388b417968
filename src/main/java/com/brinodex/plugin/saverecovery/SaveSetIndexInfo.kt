/*
 * One listed save set: base file name, containing directory and modification time.
 */
package com.brinodex.plugin.saverecovery

data class SaveSetIndexInfo(
    val name: String = "",
    val path: String = "",
    val time: String = "",
)
