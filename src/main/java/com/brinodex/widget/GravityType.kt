package com.brinodex.widget

/**
 * Where ScalePlateView places its labels.
 */
enum class GravityType {
    START, END, CENTER_VERTICAL
}
