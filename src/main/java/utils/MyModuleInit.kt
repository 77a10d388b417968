/*
 * Registers three singletons in a Koin module, each built by its own definition object.
 */
package utils

import com.brinodex.plugin.PluginManager
import com.brinodex.serialization.PrefManager
import com.brinodex.vds.launch.usb.UsbIOAdapter
import org.koin.core.module.Module

object MyModuleInit : (Module) -> Unit {

    override fun invoke(module: Module) {
        with(module) {

            // A null qualifier keys each definition by type alone; Koin builds each single on
            // first request and shares it afterwards.
            single<PluginManager>(null, definition = PluginManagerDefinition())
            single<PrefManager>(null, definition = PrefManagerDefinition())
            single<UsbIOAdapter>(null, definition = UsbIOAdapterDefinition())

        }

    }
}
