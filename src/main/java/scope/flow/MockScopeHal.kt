/*
 * An inert IScopeHal backed by emptyScopeUtil: runtime starts false and release does nothing.
 */
package scope.flow

import com.brinodex.instr.scope.IScopeUtil
import com.brinodex.instr.scope.emptyScopeUtil

class MockScopeHal : IScopeHal {
    override val scopeUtil: IScopeUtil = emptyScopeUtil

    override var runtime = false
    override fun release() {
    }
}
