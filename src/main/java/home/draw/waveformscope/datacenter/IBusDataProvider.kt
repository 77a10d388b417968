package home.draw.waveformscope.datacenter

import androidx.compose.ui.text.TextMeasurer

import com.brinodex.instr.scope.decode.BusType
import com.brinodex.vds.domain.BusData

import home.draw.base.ChartDefine

/**
 * Read-only state used to draw the decoded S1 and S2 bus rows.
 */
interface IBusDataProvider {
    val chartDefine: ChartDefine
    val s1Display: Boolean
    val s2Display: Boolean
    val s1OffsetY: Int
    val s2OffsetY: Int
    val s1Data: BusData
    val s2Data: BusData
    val s1Type: BusType
    val s2Type: BusType
    val textMeasurer: TextMeasurer
}
