/*
 * Binary operators keyed by symbol; * and / have priority 2, while + and - default to 1.
 */
package com.brinodex.plugin.math

/**
 * 双目操作符
 * **/
enum class BiOperator(val value: String = "", override val priority: Int = 1) : Operator {
    PLUS("+"),
    MINUS("-"),
    MULTIPLY("*", 2),
    DIVIDE("/", 2)
    ;

    override val info: String
        get() = value
}
