package com.brinodex.plugin.fft

import org.jtransforms.fft.DoubleFFT_1D
import kotlin.math.atan2
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Spectrum of a block of windowed samples (ADC units), one value per bin for the first half of the
 * block. The transform itself is JTransforms'.
 *
 * Each output is in the integer scale that FFTPlugin's offsets and ratios turn into pixels at the
 * original vertical base: RMS as ADC/256 (ratio 2 gives ADC/128, the channel's pixels), dB as
 * dB/0.0012 + 22000 (offset -22000 and ratio 0.0012 give dB, one pixel per dB at 50 dB/div),
 * radians as 2.5 per radian and degrees as 1 per 4° (20 RAD/div and 200°/div over 50 pixels).
 */
object FFTUtil {
    private const val RMS_STEP = 256.0
    private const val DB_STEP = 0.0012
    private const val DB_ZERO = 22000
    private const val DB_FLOOR = -200.0
    private const val RADIAN_STEP = 2.5
    private const val DEGREE_STEP = 4.0

    /**
     * Real and imaginary parts of bins 0 until out.size.
     */
    private fun transform(wnd: IntArray, bins: Int, cb: (Int, Double, Double) -> Unit) {
        val n = wnd.size
        val a = DoubleArray(n) { wnd[it].toDouble() }
        DoubleFFT_1D(n.toLong()).realForward(a)
        for (k in 0 until minOf(bins, n / 2)) {
            // realForward packs Re[0], Re[n/2], then Re[k], Im[k] pairs.
            if (k == 0) cb(0, a[0], 0.0) else cb(k, a[2 * k], a[2 * k + 1])
        }
    }

    /**
     * RMS amplitude of each bin: |X|/N for DC, |X|·√2/N for the others.
     */
    private fun rms(k: Int, re: Double, im: Double, n: Int): Double {
        val mag = sqrt(re * re + im * im) / n
        return if (k == 0) mag else mag * sqrt(2.0)
    }

    fun compute_rms(wnd: IntArray, out: IntArray) {
        transform(wnd, out.size) { k, re, im ->
            out[k] = (rms(k, re, im, wnd.size) / RMS_STEP).roundToInt()
        }
    }

    /**
     * 20·log10(rms/ref), not below -200 dB.
     */
    fun compute_db(wnd: IntArray, out: IntArray, ref: Double) {
        transform(wnd, out.size) { k, re, im ->
            val v = rms(k, re, im, wnd.size)
            val db = if (v > 0) max(20 * log10(v / ref), DB_FLOOR) else DB_FLOOR
            out[k] = (db / DB_STEP).roundToInt() + DB_ZERO
        }
    }

    fun compute_radian(wnd: IntArray, out: IntArray) {
        transform(wnd, out.size) { k, re, im ->
            out[k] = (atan2(im, re) * RADIAN_STEP).roundToInt()
        }
    }

    fun compute_degrees(wnd: IntArray, out: IntArray) {
        transform(wnd, out.size) { k, re, im ->
            out[k] = (Math.toDegrees(atan2(im, re)) / DEGREE_STEP).roundToInt()
        }
    }
}
