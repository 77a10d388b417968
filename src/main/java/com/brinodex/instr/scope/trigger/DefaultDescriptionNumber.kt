/*
 * A plain DescriptionNumber with a fixed number and a description that is empty unless one is
 * given.
 */
package com.brinodex.instr.scope.trigger

class DefaultDescriptionNumber(override val number: Int, override val description: String = "") : DescriptionNumber
