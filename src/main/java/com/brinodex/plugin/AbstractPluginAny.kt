/*
 * Plugin base whose results are Any, with the handler kept by HeldEventHandler.
 */
package com.brinodex.plugin

import com.brinodex.util.funcitonal.Consumer

abstract class AbstractPluginAny : AbstractPlugin<Any>() {
    override var pluginResultHandler: Consumer<Any>? by HeldEventHandler()
}
