package com.brinodex.instr

/**
 * Marks an instrument model.
 */
interface Instr

/**
 * ch is zero-based, so channel 0 is named "CH1" (the same rule as IScopeChannelLite.getName()).
 */
fun getName(channel: Int): String = "CH${channel + 1}"
