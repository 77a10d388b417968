/*
 * Enumerates the two probe kinds, Vol and Cur, as a closed set.
 */
package com.brinodex.vds.launch.automotive

enum class ProbeType {
    Vol, Cur
}
