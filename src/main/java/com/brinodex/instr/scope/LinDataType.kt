/*
 * Three-valued tag with Invalid, Standard and Awaken cases.
 */
package com.brinodex.instr.scope

enum class LinDataType { Invalid, Standard, Awaken }
