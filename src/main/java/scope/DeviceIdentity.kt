package scope

/**
 * All fields default to empty, and an empty version still counts as supportBus.
 */
data class DeviceIdentity(
    val module: String = "",
    val sn: String = "",
    val version: String = "",
    val bandwidth:String = "",
    val originResp: String = "",
    val firmware: String = "",
){
    // Devices reporting a "0.0." version do not support the bus feature
    val supportBus by lazy { !version.startsWith("0.0.") }
}
