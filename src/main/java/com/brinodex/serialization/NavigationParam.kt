/*
 * Holds navigation values (scale index, scale and pixel time in pS, ruler offset, offset times,
 * zoom rate) as a serializable data class for INavigationParam. Its computed interface members
 * return fixed values: zero, an empty list or the range 0..1.
 */
package com.brinodex.serialization

import com.brinodex.instr.scope.INavigationParam
import kotlinx.serialization.Serializable
import kotlin.ranges.LongRange

@Serializable
data class NavigationParam(
    override var scaleIndex :Int = 0 ,
    override val scale_pS:pS = 0,
    override val pixelTime_pS:pS = 0 ,

    /**
     * offset 值的意义为：屏幕距离波形起点的左边距离 在尺子上对应的整数值。 这是一个百分比的直观显示而已。
     */
    override var offset:IntegerScaleValue = 0,
    override var offsetTime:pS = 0 ,
    override var offsetTimeSave:pS = 0 ,
    override val zoomRate:Double = 0.0,
    ):INavigationParam{

    override fun calculateMainMinScaleIndex(sa:Double):Int { return 0}

    override val legalScaleLabelList:List<String>
        get() = emptyList()

    override fun getIndexBaseOnLabelScaleList(index:Int):Int = 0

    override val offsetRange: LongRange
        get() = 0L..1L

     /**
      * Declared in the class body, so equals, hashCode and copy ignore it.
      */
     override var zipRateLimit:Double = 0.0

    /**
     * Only this class can assign it, and none of its code does, so it stays 0.0.
     */
    override var zipRate:Double = 0.0
        private set

    override fun handleOffsetLimit(offset:Long):Long = 0L

    override fun offsetPixInZoom():Long { return 0L }

    override fun calculateZoomMinScaleIndex(scaleIndex:Int, sa:Double):Int { return 0}

    override fun getZoomRateByZoomScale(zoomScaleIndex:Int):Double = 0.0


}
