/*
 * Preset CAN bit rates, each with its value in bit/s and a display label.
 */
package com.brinodex.instr.scope.decode

/**
 * IScopeBusConfigCAN indexes values() by baudConfig.index, so reordering entries changes which
 * rate an index selects.
 */
enum class DecodeCanBaudList(val value:Long, val str:String) {
    B50000(50_000, "50kb/s"),
    B62500(62_500, "62.5kb/s"),
    B83300(83_300, "83.3kb/s"),
    B100000(100_000, "100kb/s"),
    B125000(125_000, "125kb/s"),
    B250000(250_000, "250kb/s"),
    B500000(500_000, "500kb/s"),
    B800000(800_000, "800kb/s"),
    B1000000(1_000_000, "1Mb/s")
}
