/*
 * Holds mutable ch1 and ch2 values, each with its own DelayConfig.
 */
package home.top.menu.measure

data class DelayData(
    var ch1:Int,
    var ch1Config:DelayConfig,
    var ch2:Int,
    var ch2Config:DelayConfig,

)
