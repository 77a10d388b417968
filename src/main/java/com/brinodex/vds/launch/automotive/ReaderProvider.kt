/*
 * Gives a ReaderInfo for a locale, or the Unit side of Either otherwise.
 */
package com.brinodex.vds.launch.automotive

import com.brinodex.util.funcitonal.Either
import java.util.Locale

interface ReaderProvider {
    fun reader(locale: Locale): Either<Unit, ReaderInfo>
}
