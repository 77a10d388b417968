/*
 * Holds display state for two decoded buses, s1 and s2, in mutable state flows for data, type,
 * visibility and vertical offset, and exposes it through the provider's getters, which read each
 * flow's current value on every access. load fills visibility and offset from a decode object, and
 * other code assigns data and type directly.
 */
package home.draw.graph

import androidx.compose.ui.text.TextMeasurer
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.vds.domain.BusData
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.waveformscope.datacenter.IBusDataProvider
import kotlinx.coroutines.flow.MutableStateFlow

class BusDataGraphVM(override val textMeasurer: TextMeasurer) :
    IBusDataProvider {
    /**
     * Not cached, so a change to RuntimeConfig shows on the next read.
     */
    override val chartDefine: ChartDefine
        get() = RuntimeConfig.chartDefine

    /**
     * Copies only switch and offset for both buses; bus data and type flows keep their values
     * until assigned directly.
     */
    fun load(decode: IScopeDecode) {
        this.s1DisplayFlow.value = decode.s1.switch
        this.s2DisplayFlow.value = decode.s2.switch
        this.s1Offset.value = decode.s1.s1Offset
        this.s2Offset.value = decode.s2.s2Offset
    }

    override val s1Display: Boolean
        get() = s1DisplayFlow.value

    override val s1OffsetY: Int
        get() = s1Offset.value

    override val s1Data: BusData
        get() = s1.value

    override val s1Type: BusType
        get() = s1TypeFlow.value


    /**
     * Each bus starts hidden with empty BusData and LIN type until load or a direct assignment
     * changes it.
     */
    var s1 = MutableStateFlow(BusData())
    var s1Offset = MutableStateFlow(300)
    var s1DisplayFlow = MutableStateFlow(false)
    var s1TypeFlow = MutableStateFlow(BusType.LIN)

    var s2 = MutableStateFlow(BusData())
    var s2DisplayFlow = MutableStateFlow(false)
    /**
     * Starts 15 below s1's default (300 + 15 = 315), so the two buses begin on different rows.
     */
    var s2Offset = MutableStateFlow(300 + 15)
    var s2TypeFlow = MutableStateFlow(BusType.LIN)

    override val s2Display: Boolean
        get() = s2DisplayFlow.value

    override val s2Data: BusData
        get() = s2.value

    override val s2OffsetY: Int
        get() = s2Offset.value

    override val s2Type: BusType
        get() = s2TypeFlow.value


}
