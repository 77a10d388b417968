package com.brinodex.plugin.reference

/**
 * Possible origins of a reference; each constant notes its meaning inline.
 */
enum class ReferenceSource {
    Local,     // 本地
    Temp,      // 临时存储
    Online,    // 联机
}
