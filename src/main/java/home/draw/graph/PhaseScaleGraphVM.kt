/*
 * Holds the phase-scale measurement state as observable flows and fills them all in one step by
 * load from a PhaseScaleModel. The IPhaseScaleDataProvider getters read the flows' current values.
 * Until load runs, those getters return the defaults: off, channel 0, angle 0 and not pressed.
 * chartDefine is not stored here; it is read from RuntimeConfig on every access.
 */
package home.draw.graph

import androidx.compose.ui.text.TextMeasurer
import home.RuntimeConfig
import home.bottom.phasescale.PhaseScaleModel
import home.draw.base.ChartDefine
import home.draw.waveformscope.datacenter.IPhaseScaleDataProvider
import kotlinx.coroutines.flow.MutableStateFlow

class PhaseScaleGraphVM(override val textMeasurer: TextMeasurer) : IPhaseScaleDataProvider {

    var myDisplay = MutableStateFlow(false) // 显示相位差测量
    var myCylinder = MutableStateFlow(0)    //  通道
    var myAngle = MutableStateFlow(0)   // 相位差
    var myPressState = MutableStateFlow(false)  //  按下状态
    var myFirstLineLocal = MutableStateFlow(0)  // 第一行的位置
    /**
     * Counterpart of myFirstLineLocal, filled from the model's lastLineLocal and read back through
     * lastLineLocal.
     */
    var MYLastLineLocal = MutableStateFlow(0)


    fun load(phaseScaleModel: PhaseScaleModel) {
        myDisplay.value = phaseScaleModel.switch
        myCylinder.value = phaseScaleModel.cylinder
        myAngle.value = phaseScaleModel.angle
        myPressState.value = phaseScaleModel.pressState
        myFirstLineLocal.value = phaseScaleModel.firstLineLocal
        MYLastLineLocal.value = phaseScaleModel.lastLineLocal
    }

    override val switch: Boolean
        get() = myDisplay.value

    override val cylinder: Int
        get() = myCylinder.value

    override val angle: Int
        get() = myAngle.value

    override val pressState: Boolean
        get() = myPressState.value

    override val firstLineLocal: Int
        get() = myFirstLineLocal.value

    override val lastLineLocal: Int
        get() = MYLastLineLocal.value

    override val chartDefine: ChartDefine
        get() = RuntimeConfig.chartDefine
}
