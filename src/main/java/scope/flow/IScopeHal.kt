/*
 * Combines lifecycle control with access to a scope utility object.
 */
package scope.flow

import com.brinodex.instr.scope.IScopeUtil

interface IScopeHal : LifecycleHandler {
    val scopeUtil: IScopeUtil
}
