package unnamed

import org.koin.core.parameter.ParametersDefinition
import org.koin.java.KoinJavaComponent

/**
 * The Koin instance of T, built with the given parameters on the first request of a single.
 */
inline fun <reified T : Any> get(noinline parameters: ParametersDefinition? = null): T =
    KoinJavaComponent.get(T::class.java, null, parameters)

/**
 * The Koin instance of T, resolved without parameters on first use.
 */
inline fun <reified T : Any> injectOnly(): Lazy<T> = KoinJavaComponent.inject(T::class.java)
