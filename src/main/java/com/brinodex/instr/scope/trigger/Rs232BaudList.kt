/*
 * Lists RS-232 baud presets, each with its rate in bits per second and a display label. The order
 * is not ascending: 9600 and 115200 come first, then 50 upward. IScopeTriggerRs232.baudValue
 * selects from this list by position, so inserting or reordering constants changes which rate a
 * stored index resolves to.
 */
package com.brinodex.instr.scope.trigger

enum class Rs232BaudList(val value: Long, val str: String) {
    B9600(9600L, "9.6kbps"),
    B115200(115200L, "115.2kbps"),
    B50(50L, "50bps"),
    B75(75L, "75bps"),
    B110(110L, "110bps"),
    B134(134L, "134bps"),
    B150(150L, "150bps"),
    B300(300L, "300bps"),
    B600(600L, "600bps"),
    B1200(1200L, "1.2kbps"),
    B1800(1800L, "1.8kbps"),
    B2000(2000L, "2kbps"),
    B3600(3600L, "3.6kbps"),
    B4800(4800L, "4.8kbps"),
    B7200(7200L, "7.2kbps"),
    B14400(14400L, "14.4kbps"),
    B15200(15200L, "15.2kbps"),
    B19200(19200L, "19.2kbps"),
    B28000(28000L, "28kbps"),
    B38400(38400L, "38.4kbps"),
    B56000(56000L, "56kbps"),
    B57600(57600L, "57.6kbps"),
    B76800(76800L, "76.8kbps"),
    B128000(128000L, "128kbps"),
    B230400(230400L, "230.4kbps"),
    B460800(460800L, "460.8kbps"),
    B921600(921600L, "921.6kbps"),
    B1382400(1382400L, "1.3824Mbps"),
    B1843200(1843200L, "1.8432Mbps"),
    B2764800(2764800L, "2.7648Mbps"),
}
