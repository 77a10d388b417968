/*
 * Holds the number-format preference and keeps a cached "in use" decimal symbol and thousand
 * separator beside the stored integers. Loading text or a factory reset replaces the whole
 * preference, which refreshes the cached types when a symbol changed and then reports true to the
 * result handler. The setters instead edit the stored preference in place.
 */
package com.brinodex.plugin.configs

import com.brinodex.plugin.AbstractPlugin
import com.brinodex.plugin.HeldEventHandler
import com.brinodex.util.funcitonal.Consumer

class ConfigPlugin : AbstractPlugin<Boolean>() {
    override val pluginId = "ConfigPlugin"

    /**
     * A null text leaves the preference unchanged and sends no notification.
     */
    override fun prefFromPlainText(txt: String?) {
        txt?.let {
            pref = ConfigPreference.fromJSON(it)
            pluginResultHandler?.accept(true)
        }
    }

    override fun prefToPlainText() =
        pref.toJson()

    override fun onFactorySet() {
        // Defaults are 0 and 0, so the cached types become Point and Symbol.
        pref = ConfigPreference()
        pluginResultHandler?.accept(true)
    }

    // The symbol types in use only follow a whole preference replacement
    var pref = ConfigPreference()
        /**
         * The new value goes into field before pref is read below. Example: old decimal 0 and new
         * decimal 1 gives hasChange true, so the in-use type becomes Comma.
         */
        private set(value) {
            val hasChange = field.let { old ->
                old.theDecimalSymbol != value.theDecimalSymbol ||
                        old.thousandSeparator != value.thousandSeparator
            }

            field = value
            if (hasChange) {
                theDecimalSymbolType = TheDecimalSymbolType.fromInt(pref.theDecimalSymbol)
                thousandSeparatorType = ThousandSeparatorType.fromInt(pref.thousandSeparator)
            }
        }

    private var theDecimalSymbolType: TheDecimalSymbolType = TheDecimalSymbolType.Point
    fun getTheDecimalSymbolTypeUse(): TheDecimalSymbolType {
        return theDecimalSymbolType
    }

    /**
     * This is read fresh from pref on each call, so it can differ from the cached in-use type.
     */
    fun getTheDecimalSymbolTypeSave(): TheDecimalSymbolType {
        return TheDecimalSymbolType.fromInt(pref.theDecimalSymbol)
    }

    /**
     * Assigning pref.theDecimalSymbol directly does not run the pref setter. The result is true
     * only if the stored value equals the cached in-use type after applyPref().
     */
    fun setTheDecimalSymbol(type: TheDecimalSymbolType): Boolean {
        if (type.toInt() != pref.theDecimalSymbol) {
            pref.theDecimalSymbol = type.toInt()
            applyPref()
        }

        return pref.theDecimalSymbol == theDecimalSymbolType.toInt()
    }


    private var thousandSeparatorType: ThousandSeparatorType = ThousandSeparatorType.Symbol
    fun getThousandSeparatorTypeUse(): ThousandSeparatorType {
        return thousandSeparatorType
    }

    fun getThousandSeparatorTypeSave(): ThousandSeparatorType {
        return ThousandSeparatorType.fromInt(pref.thousandSeparator)
    }

    /**
     * The result follows the same rule as setTheDecimalSymbol: true only when the stored value
     * equals the cached in-use type.
     */
    fun setThousandSeparatorType(type: ThousandSeparatorType): Boolean {
        if (type.toInt() != pref.thousandSeparator) {
            pref.thousandSeparator = type.toInt()
            applyPref()
        }
        return pref.thousandSeparator == thousandSeparatorType.toInt()
    }


    override var pluginResultHandler: Consumer<Boolean>? by HeldEventHandler()

    companion object {
        const val JSON_FILE_NAME = "ConfigPlugin"
    }
}
