/*
 * Wraps one value; covariant A lets StateTuple1<Sub> stand in for StateTuple1<Super>.
 */
package com.brinodex.appstore.utils

data class  StateTuple1< out A>(
    val a: A,
)
