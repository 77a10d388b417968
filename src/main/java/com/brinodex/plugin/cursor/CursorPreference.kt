/*
 * Holds the cursor settings as one serializable record that can be written to and read back from
 * JSON text. toJson writes it with indentedJson, and the companion's fromJSON rebuilds it with
 * plainJson; both use the serializer generated from this class.
 */
package com.brinodex.plugin.cursor

import com.brinodex.cursor.CursorInfoPosition
import com.brinodex.cursor.CursorLineChoose
import com.brinodex.cursor.CursorModeChoose
import com.brinodex.cursor.CursorTypeChoose
import com.brinodex.cursor.CursorUnitParam
import com.brinodex.cursor.CursorUnits
import com.brinodex.cursor.CursorWindowChoose
import com.brinodex.plugin.IPluginPreference
import com.brinodex.util.indentedJson
import com.brinodex.util.plainJson
import kotlinx.serialization.Serializable

/**
 * Every property is a var with a default, so a no-argument instance gives the starting state:
 * cursor off, manual mode, CH1 sources, x1=200, x2=-200, y1=50, y2=-50.
 */
@Serializable
data class CursorPreference(
    override var switch: Boolean = false,  //是否开启光标

    //---------off mode--------------
    var modeChoose: CursorModeChoose = CursorModeChoose.Manual,
    var windowChoose: CursorWindowChoose = CursorWindowChoose.Main,
    var infoPosition: CursorInfoPosition = CursorInfoPosition.Local,

    //---------manual mode-----------
    var manualSource: CursorSourceEnum = CursorSourceEnum.CH1,
    var typeChoose: CursorTypeChoose = CursorTypeChoose.YAxial,
    var lineChoose: CursorLineChoose = CursorLineChoose.Y1,    //垂直为x1/x2, 水平为y1/y2
    var xSwitch: Boolean = false,
    var ySwitch: Boolean = false,
    var traceX1Source: CursorSourceEnum = CursorSourceEnum.CH1,
    var traceX2Source: CursorSourceEnum = CursorSourceEnum.CH1,
    var xUnits : CursorUnits = CursorUnits.Second,
    var yUnits : CursorUnits = CursorUnits.FollowChannel,
    var xUnitParam: CursorUnitParam = CursorUnitParam(-225, 450),
    var yUnitParam: CursorUnitParam = CursorUnitParam(-125, 250),
    var x1: Int = 200,
    var x2: Int = -200,
    var y1: Int = 50,
    var y2: Int = -50,
) : IPluginPreference {
    fun toJson(): String {
        // indentedJson spreads the output over several lines, so the result is readable text
        // rather than compact text.
        return indentedJson.stringify(serializer(), this)
    }

    companion object {
        fun fromJSON(json: String): CursorPreference {
            // The text is read with plainJson, not indentedJson, so a round trip depends on both
            // configurations agreeing on field names and shapes.
            return plainJson.parse(serializer(), json)
        }
    }
}
