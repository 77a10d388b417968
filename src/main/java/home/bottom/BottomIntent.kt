/*
 * Closed set of user actions for the bottom bar; actions without arguments are single shared
 * objects, while scale selection and cursor checks are data classes carrying their value.
 */
package home.bottom

sealed interface BottomIntent {
    //水平收敛
    object ConvergeHorizontal : BottomIntent
    //水平展开
    object ExpandHorizontal : BottomIntent
    //获取水平标识Label的列表选择状态
    object GetHorScaleSelectedIndex: BottomIntent
    //在列表中选择标识Label
    data class HorScaleSelected(val index: Int): BottomIntent
    //获取标识Label,以确定下方条显示的label
    object GetUpdateScaleLabel : BottomIntent

    object Auto : BottomIntent
    object RunStatus : BottomIntent
    object Single : BottomIntent
    object FirstBtnClick : BottomIntent
    object SecondBtnClick : BottomIntent
    object SetOrientation : BottomIntent
    object SetTriggerAdapter : BottomIntent

    /**
     * check holds the new toggle state; two instances with the same flag compare equal.
     */
    data class HorCursorCheck(val check: Boolean) : BottomIntent
    data class VerCursorCheck(val check: Boolean) : BottomIntent
}
