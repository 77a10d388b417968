package home.top.menu.setting

import com.brinodex.instr.scope.DeepLen

/**
 * The memory depth choices in list order; Auto lets the scope pick a depth.
 */
enum class UserDepth(val deepLen: DeepLen?) {
    Auto(null),
    D10M(DeepLen.L10M),
    D1M(DeepLen.L1M),
    D100K(DeepLen.L100K),
    D10K(DeepLen.L10K)
}
