package home.top.menu.measure

/**
 * The edge a delay measurement takes on one channel, as the delay dialog offers it; the measure
 * view model maps each to a DelayConfig (order and polarity) through delayTypeMap.
 */
enum class MeasureDelayChannelType {
    FirstRise,
    FirstFall,
    LastRise,
    LastFall
}
