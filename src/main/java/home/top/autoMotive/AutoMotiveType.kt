/*
 * Lists the six automotive test categories, in this declared order.
 */
package home.top.autoMotive

enum class AutoMotiveType {

    Circuits,
    Sensor,
    Actuators,
    Ignition,
    Networks,
    Combination
}
