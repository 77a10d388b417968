/*
 * Keeps the trigger-level line's drawing state as observable flows, and load overwrites them from
 * a TriggerLevelModel. Before any load, the line is shown in Trigger mode with empty text.
 */
package home.draw.graph

import home.right.trigger.TriggerLevelMode
import home.right.trigger.TriggerLevelModel
import kotlinx.coroutines.flow.MutableStateFlow

class TriggerGraphVM {

    /** 是否显示 */
    var display = MutableStateFlow(true)

    /** 触发电平的模式 */
    var mode = MutableStateFlow(TriggerLevelMode.Trigger)

    /** 线段的来源 */
    var source = MutableStateFlow(0)

    /** 垂直方向位移像素 */
    var offset = MutableStateFlow(0)

    /** 触发电平的字符串 */
    var triggerLevelText = MutableStateFlow("")

    /** 触发时设置的触发点 */
    var triggerLinePoint = MutableStateFlow(0)

    /** 触发线的显示 */
    var triggerLineDisplay = MutableStateFlow(false)


    /**
     * 将数据 设置 到虚拟的对象中
     * */
    fun load(triggerLevelModel: TriggerLevelModel) {
        display.value = triggerLevelModel.levelDisplay
        mode.value = triggerLevelModel.mode
        source.value = triggerLevelModel.source
        // offset and triggerLinePoint both take the model's levelPix, so after load they hold the
        // same pixel value.
        offset.value = triggerLevelModel.levelPix
        triggerLevelText.value = triggerLevelModel.levelStr
        triggerLinePoint.value = triggerLevelModel.levelPix
    }
}
