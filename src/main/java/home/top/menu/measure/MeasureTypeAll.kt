/*
 * A sealed tag for three measurement kinds; only ChannelT carries data, a channel measurement
 * type.
 */
package home.top.menu.measure

import com.brinodex.measure.result.MeasureTypeChannel

/**
被测项数据分为3种类型：
一类是通道测量类型，另外一类是延时测量类型，
最后一类是相位测量类型;
通过具体类型区分调用对应的接口;
 */
sealed class MeasureTypeAll {
    data class ChannelT(val type: MeasureTypeChannel) : MeasureTypeAll()
    object Phase : MeasureTypeAll()
    object Delay : MeasureTypeAll()
}
