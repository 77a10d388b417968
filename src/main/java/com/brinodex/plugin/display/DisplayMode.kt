/*
 * The four display modes a DisplayPreference can hold; Full is its default.
 */
package com.brinodex.plugin.display

enum class DisplayMode {
    Full,
    Grid,
    Retical,
    Frame
}
