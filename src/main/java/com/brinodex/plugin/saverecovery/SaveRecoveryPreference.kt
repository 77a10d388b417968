/*
 * Serializable plugin preference holding the on/off switch and eight default user-set names. It is
 * written as indented JSON and read back by the companion parser.
 */
package com.brinodex.plugin.saverecovery

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

@Serializable
class SaveRecoveryPreference(
    override var switch: Boolean = false,
    val userSetNameList: ArrayList<String> = arrayListOf(
        "USERSET_0",
        "USERSET_1",
        "USERSET_2",
        "USERSET_3",
        "USERSET_4",
        "USERSET_5",
        "USERSET_6",
        "USERSET_7"
    )
) : IPluginPreference {
    /**
     * Formats through indentedJson, while fromJSON parses with plainJson.
     */
    fun toJson(): String = indentedJson.stringify(serializer(), this)

    companion object {
        fun fromJSON(json: String): SaveRecoveryPreference = plainJson.parse(serializer(), json)
    }
}
