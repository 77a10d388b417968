package com.brinodex.util

/**
 * [arg] 参数
 * */
data class ScpiRequest(
    val cmds: List<String>,
    val arg: String
)
