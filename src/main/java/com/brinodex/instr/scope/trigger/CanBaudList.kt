/*
 * Fixed CAN bit rates in bits per second, each with a text label, listed from fastest to slowest.
 */
package com.brinodex.instr.scope.trigger

enum class CanBaudList(val value: Long, val str: String) {
    /**
     * str is a fixed label kept apart from value, so both must be edited together.
     */
    B1000000(1000_000, "1Mbps"),
    B800000(800_000, "800kbps"),
    B500000(500_000, "500kbps"),
    B400000(400_000, "400kbps"),
    B250000(250_000, "250kbps"),
    B153000(153_000, "153kbps"),
    B125000(125_000, "125kbps"),
    B100000(100_000, "100kbps"),
    B92238(92_238, "92.238kbps"),
    B83300(83_300, "83.3kbps"),
    B68266(68_266, "68.266kbps"),
    B62500(62_500, "62.5kbps"),
    B50000(50_000, "50kbps"),
    B33300(33_300, "33.3kbps"),
    B31250(31_250, "31.25kbps"),
    B25000(25_000, "25kbps"),
    B20000(20_000, "20kbps"),
    B10000(10_000, "10kbps"),

}
