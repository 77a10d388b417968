/*
 * The two displayHorRef values a DisplayPreference can hold; Center is its default.
 */
package com.brinodex.plugin.display

enum class DisplayHorRef {
    Center,
    TrigPos
}
