/*
 * Koin definition that creates a PrefManager with no constructor arguments.
 */
package utils

import com.brinodex.serialization.PrefManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PrefManagerDefinition :
    Function2<org.koin.core.scope.Scope, ParametersHolder, PrefManager> {
    /**
     * Injection parameters are ignored, and every invocation returns a fresh PrefManager.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): PrefManager {
        return PrefManager()
    }

}
