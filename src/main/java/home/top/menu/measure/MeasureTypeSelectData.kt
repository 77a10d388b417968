package home.top.menu.measure

import com.brinodex.measure.MeasureItem

/***
 * 用来标记对应的是哪一项测量类型，以及对应的测量值;
 */
data class MeasureTypeSelectData(var type: MeasureItem, var value: String = "----")
