/*
 * Lists the window conditions Enter, Exit and Equal, as held by
 * IScopeTriggerWindows.timeCondition.
 */
package com.brinodex.instr.scope.trigger

enum class WindowsTimeCondition {
    Enter, Exit, Equal
}
