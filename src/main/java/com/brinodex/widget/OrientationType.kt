package com.brinodex.widget

/**
 * The axis along which ScalePlateView spreads its labels.
 */
enum class OrientationType {
    Vertical, Horizontal
}
