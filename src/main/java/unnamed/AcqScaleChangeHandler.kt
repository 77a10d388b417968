/*
 * Keeps the acquisition's horizontal offset consistent across timebase changes, either by holding
 * the offset time or by holding the pixel offset. It caches offset times pixel time in ps. Callers
 * must call handleOffsetChange after every offset edit and handleAcqScaleChange after every scale
 * change, or the cache goes stale. The display model's horizontal reference picks the mode through
 * a subscriber.
 */
package unnamed

import base.ISubscriber
import com.brinodex.impl.ScopeAsImpl
import com.brinodex.instr.scope.ext.pixelTime_pS
import com.brinodex.plugin.display.DisplayChangeType
import com.brinodex.plugin.display.DisplayHorRef
import home.top.menu.display.DisplayModel

/**
 * 根据水平偏移和水平参考点，在时基变更时修正水平偏移
 */
class AcqScaleChangeHandler(
    val scope: ScopeAsImpl,
    private val displayModel: DisplayModel
) {
    //显示参考点，是中心还是触发点
    private var workMode = WorkMode.TriggerPosition

    //水平偏移对应的时间(ps)
    private var offsetTime = 0L

    private val acquisition = scope.acquisition

    init {
        // Fill the cache from the current offset before any scale change can read it.
        updateOffsetTime()
        setWorkMode(displayModel.displayHorRef.toWorkMode())

        //根据显示模型的数据更新我内部的状态
        displayModel.registerSubscriber(object : ISubscriber<DisplayChangeType> {
            override fun notify(type: DisplayChangeType) {
                // Only reference-point changes switch the mode; other display changes are ignored.
                if (type is DisplayChangeType.HorRef)
                    setWorkMode(displayModel.displayHorRef.toWorkMode())
            }
        })
    }

    fun setWorkMode(mode: WorkMode) {
        workMode = mode
    }

    enum class WorkMode {
        ScreenCenter,  //时基变更时保持偏移时间不变，按新时基重新换算水平偏移
        TriggerPosition //时基变更时保持水平偏移像素数不变
    }

    //水平偏移变更后更新偏移时间
    fun handleOffsetChange() {
        updateOffsetTime()
    }

    //时基变更后根据工作模式修正水平偏移
    fun handleAcqScaleChange() {
        if (workMode == WorkMode.ScreenCenter) handleByScreenCenter()
        else handleByTriggerPosition()
    }

    private fun updateOffsetTime() {
        // Example: offset 100 with pixel time 2000 ps caches 200000 ps.
        offsetTime = acquisition.offset * acquisition.pixelTime_pS
    }

    private fun handleByScreenCenter() {
        // Example: cached 200000 ps over a new pixel time of 3000 ps gives 66, truncated, so time
        // drifts under one pixel.
        val newOffset = offsetTime / acquisition.pixelTime_pS  //整除取整，至多误差一格
        acquisition.offset = newOffset
    }

    //保持像素偏移不变，重新计算偏移时间
    private fun handleByTriggerPosition() {
        acquisition.offset = acquisition.offset
        // Re-cache with the new pixel time so a later switch to ScreenCenter starts from the
        // current position.
        offsetTime = acquisition.offset * acquisition.pixelTime_pS
    }


    //显示水平参考点转为工作模式
    private fun DisplayHorRef.toWorkMode(): WorkMode {
        return when (this) {
            DisplayHorRef.Center -> WorkMode.ScreenCenter
            DisplayHorRef.TrigPos -> WorkMode.TriggerPosition
        }
    }
}
