/*
 * Two-state on/off value, used as a module's txtSwitch.
 */
package com.brinodex.instr

enum class Switch { On, Off }
