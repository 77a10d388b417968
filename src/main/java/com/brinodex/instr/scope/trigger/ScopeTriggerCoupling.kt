/*
 * Lists trigger coupling modes DC, AC and HF, with no number mapping.
 */
package com.brinodex.instr.scope.trigger

enum class ScopeTriggerCoupling {DC, AC, HF }
