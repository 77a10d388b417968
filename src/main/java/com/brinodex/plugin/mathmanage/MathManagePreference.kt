/*
 * Stores the plugin's settings, written as indented JSON by toJson and read back by fromJSON
 * through the generated serializer.
 */
package com.brinodex.plugin.mathmanage

import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson

import kotlinx.serialization.Serializable

@Serializable
data class MathManagePreference(
    override var switch: Boolean = false,
    var vertMode: Int = 1,//电压档位粗细调节
    var mathType: Int = -1,
    val channelProbeImageIndex:ArrayList<Int> = arrayListOf(-1,-1,-1,-1,-1,-1,-1,-1)//存放各个通道在头文件的哪张图片
) : IPluginPreference {

    fun toJson(): String = indentedJson.stringify(serializer(), this)

    companion object {
        // Fields missing from the text take the constructor defaults, e.g. channelProbeImageIndex
        // becomes eight -1 entries.
        fun fromJSON(json: String): MathManagePreference = plainJson.parse(serializer(), json)
    }
}
