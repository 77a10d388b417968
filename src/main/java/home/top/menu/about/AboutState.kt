/*
 * Defines AboutVm's published state; UpdateDepth, the only variant, wraps a DeviceIdentity.
 */
package home.top.menu.about

import scope.DeviceIdentity

sealed class AboutState {
    data class UpdateDepth(val deviceIdentity: DeviceIdentity) : AboutState()
}
