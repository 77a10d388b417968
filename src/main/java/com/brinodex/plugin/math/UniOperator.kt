package com.brinodex.plugin.math

/**
 * 单目操作符
 *
 * The functions open a bracket that a RIGHT bracket closes, so, like LEFT, they have priority 0 and
 * binary operators inside them are pushed on top of them. The signs bind tighter than any binary
 * operator.
 */
enum class UniOperator(val value: String = "", override val priority: Int = 0) : Operator {
    INTeGrate("Intg("),
    DIFFerential("Diff("),
    SQuareRooT("Sqrt("),
    POSitive("+", 3),
    NEGative("-", 3)
    ;

    override val info: String
        get() = value

    companion object {
        val uniFunctions = listOf(INTeGrate, DIFFerential, SQuareRooT)
        val uniSigns = listOf(POSitive, NEGative)
    }
}
