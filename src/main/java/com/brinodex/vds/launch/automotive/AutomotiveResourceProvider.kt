/*
 * Resolves localized strings from a Properties table, loaded through a ReaderProvider for the
 * default locale. Every getString first reloads the table if the default locale has changed, so a
 * locale switch applies at the next lookup.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.util.funcitonal.Either

import java.util.Locale
import java.util.Properties

class AutomotiveResourceProvider(private val readerProvider: ReaderProvider) : ResourceProvider {
    private val properties = Properties()
    private var lastLocale: Locale = Locale.getDefault()

    init {
        reload(readerProvider.reader(lastLocale))
    }

    private fun checkLocale() {
        val now = Locale.getDefault()
        if (lastLocale != now) {
            update(now)
            lastLocale = now
        }
    }

    private fun update(locale: Locale) {
        reload(readerProvider.reader(locale))
    }

    private fun reload(reader: Either<Unit, ReaderInfo>) {
        // Clearing first means a Left reader leaves no stale keys from the previous locale.
        // Lookups then return unknown.
        properties.clear()
        reader.ifRight { it.reader.use { r -> properties.load(r) } }
    }

    override fun getString(key: String): String {
        checkLocale()
        return getProperties(key) ?: unknown
    }

    private fun getProperties(key: String): String? = properties.getProperty(key)

    private val unknown = "unknown"
}
