package home.draw.graph

import androidx.compose.ui.text.TextMeasurer
import com.brinodex.instr.scope.decode.BusType
import com.brinodex.instr.scope.decode.IScopeDecode
import com.brinodex.vds.domain.BusData
import home.RuntimeConfig
import home.draw.base.ChartDefine
import home.draw.waveformscope.datacenter.IBusDataProvider
import kotlinx.coroutines.flow.MutableStateFlow

class BusDataGraphVM(private val textMeasurer: TextMeasurer) :
    IBusDataProvider {
    override fun getChartDefine(): ChartDefine {
        return RuntimeConfig.chartDefine
    }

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

    override fun getS1Display(): Boolean {
        return s1DisplayFlow.value
    }

    override fun getS1OffsetY(): Int {
        return s1Offset.value
    }

    override fun getS1Data(): BusData {
        return s1.value
    }

    override fun getS1Type(): BusType {
        return s1TypeFlow.value
    }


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

    override fun getS2Display(): Boolean {
        return s2DisplayFlow.value
    }

    override fun getS2Data(): BusData {
        return s2.value
    }

    override fun getS2OffsetY(): Int {
        return s2Offset.value
    }

    override fun getS2Type(): BusType {
        return s2TypeFlow.value
    }

    override fun getTextMeasurerl(): TextMeasurer {
        return textMeasurer
    }


}
