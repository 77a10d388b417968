/*
 * Defines exactly two values, DC and AC, which carry no extra state.
 */
package com.brinodex.vds.launch.automotive

enum class Couple {
    DC, AC;
}
