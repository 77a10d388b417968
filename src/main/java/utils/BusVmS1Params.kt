/*
 * Wraps one ScopeAsImpl into the parameter holder that Koin asks for when it resolves the "s1"
 * DecodeModel.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class BusVmS1Params(private val scopeAsImpl:ScopeAsImpl) : Function0<ParametersHolder> {
  override fun invoke(): ParametersHolder {
    return parametersOf(scopeAsImpl)
  }

}
