/*
 * Gives every value, null included, a logd extension whose body is empty.
 */
package com.brinodex.util.log

fun Any?.logd(msg: Any? = null) {
}
