/*
 * Converts between ADC codes and pixel rows by bit shifts: 128 codes per pixel, 512 on the
 * overview window, and 256 on the zoom and XY views.
 */
package com.brinodex.util

fun Int.pixelToAdc() = this shl 7
fun Int.adcToPixel() = this shr 7

fun Short.adcToPixel() = toInt().shr(7)
fun Short.adcToPixelOnOverviewWindow() = toInt().shr(9)
fun Short.adcToPixelOnZoomWindow() = toInt().shr(8)
fun Short.adcToPixelOnXY() = toInt().shr(8)
