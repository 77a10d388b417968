/*
 * Looks up a string by its key and returns it as a String.
 */
package com.brinodex.vds.launch.automotive

interface ResourceProvider {
    fun getString(key: String): String
}
