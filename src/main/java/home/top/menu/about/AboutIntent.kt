/*
 * Defines the only intent AboutVm.onDispatch handles, carrying a DeviceIdentity to publish.
 */
package home.top.menu.about

import scope.DeviceIdentity

sealed interface AboutIntent {
    data class SetDeviceIdentity(val data: DeviceIdentity) : AboutIntent
}
