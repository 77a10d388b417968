/*
 * Bundles the drawing data providers and the user-edit handler, plus one optional callback that
 * reports which data type changed.
 */
package home.draw.waveformscope.datacenter

import kotlin.Unit

interface IDataAndEventCenter {
    val databaseGroup: IDataProviderGroup
    val eventHandler: IEventHandler
    //数据变化通知
    fun setDataNotifiesCallback(callback:((changeType:DataType) -> Unit)?)
}
