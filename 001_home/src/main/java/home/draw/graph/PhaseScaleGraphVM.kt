package home.draw.graph

import androidx.compose.ui.text.TextMeasurer
import home.RuntimeConfig
import home.bottom.phasescale.PhaseScaleModel
import home.draw.base.ChartDefine
import home.draw.waveformscope.datacenter.IPhaseScaleDataProvider
import kotlinx.coroutines.flow.MutableStateFlow

class PhaseScaleGraphVM(private val textMeasurer: TextMeasurer) : IPhaseScaleDataProvider {

    var myDisplay = MutableStateFlow(false) // 显示相位差测量
    var myCylinder = MutableStateFlow(0)    //  通道
    var myAngle = MutableStateFlow(0)   // 相位差
    var myPressState = MutableStateFlow(false)  //  按下状态
    var myFirstLineLocal = MutableStateFlow(0)  // 第一行的位置
    var MYLastLineLocal = MutableStateFlow(0)


    /**
     * Overwrites all six flows from the model one at a time. Collectors see each field change
     * separately, not as one update.
     */
    fun load(phaseScaleModel: PhaseScaleModel) {
        myDisplay.value = phaseScaleModel.switch
        myCylinder.value = phaseScaleModel.cylinder
        myAngle.value = phaseScaleModel.angle
        myPressState.value = phaseScaleModel.pressState
        myFirstLineLocal.value = phaseScaleModel.firstLineLocal
        MYLastLineLocal.value = phaseScaleModel.lastLineLocal
    }

    /**
     * The getters read the flows' current values, so drawing always sees whatever load last wrote.
     */
    override fun getSwitch(): Boolean {
        return myDisplay.value
    }

    override fun getCylinder(): Int {
        return myCylinder.value
    }

    override fun getAngle(): Int {
        return myAngle.value
    }

    override fun getPressState(): Boolean {
        return myPressState.value
    }

    override fun getFirstLineLocal(): Int {
        return myFirstLineLocal.value
    }

    override fun getLastLineLocal(): Int {
        return MYLastLineLocal.value
    }

    override fun getTextMeasurerl(): TextMeasurer {
        return textMeasurer
    }

    /**
     * This is read on every call rather than cached, so the current RuntimeConfig.chartDefine is
     * always returned.
     */
    override fun getChartDefine(): ChartDefine {
        return RuntimeConfig.chartDefine
    }
}
