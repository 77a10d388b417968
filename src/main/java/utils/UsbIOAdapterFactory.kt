/*
 * Koin definition that creates a UsbIOAdapter with no constructor arguments.
 */
package utils

import com.brinodex.vds.launch.usb.UsbIOAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UsbIOAdapterDefinition : Function2<Scope, ParametersHolder, UsbIOAdapter> {
    /**
     * Parameters are ignored, and each call returns a new adapter.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): UsbIOAdapter {
        return UsbIOAdapter()
    }

}
