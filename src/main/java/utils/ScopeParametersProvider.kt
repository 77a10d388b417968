package utils

import com.brinodex.impl.ScopeAsImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Each call builds a new ParametersHolder around the same ScopeAsImpl.
 */
internal class ScopeParametersProvider(
    private val scopeAsImpl: ScopeAsImpl
) : () -> ParametersHolder {

    // Hands the captured ScopeAsImpl to Koin as the single injection parameter
    override operator fun invoke(): ParametersHolder {
        return parametersOf(scopeAsImpl)
    }
}
