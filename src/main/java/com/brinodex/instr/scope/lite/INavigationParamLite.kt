package com.brinodex.instr.scope.lite

/**
 * Horizontal navigation state; times suffixed _pS are in picoseconds.
 */
interface INavigationParamLite {
    /**
     * Takes the sample rate sa, and for zoom also the current scale index.
     */
    fun calculateZoomMinScaleIndex(scaleIndex: Int, sa: Double): Int

    fun calculateMainMinScaleIndex(sa: Double): Int

    val scaleIndex: Int

    val scale_pS: Long

    val pixelTime_pS: Long

    val offset: Long

    val offsetTime: Long

    val offsetTimeSave: Long

    /*
     * compression rate
     */
    val zipRateLimit: Double

    val zipRate: Double

    val zoomRate: Double

    /**
     * handle and limit with the user navigation offset
     *
     * @param offset the user navigation offset
     * @return the result of limited navigation offset
     */
    fun handleOffsetLimit(offset: Long): Long

    /**
     * Maps a zoom scale index to its zoom rate.
     */
    fun getZoomRateByZoomScale(zoomScaleIndex: Int): Double

    /**
     * label list in legal range valued
     *
     * @return UI showing navigation scale list
     */
    val legalScaleLabelList: List<String>

    /**
     * get the label index by the scale value range
     *
     * @return the position in the label range
     */
    fun getIndexBaseOnLabelScaleList(index: Int = scaleIndex): Int

    /**
     * offset time range
     */
    val offsetRange: LongRange

    /**
     * offset pixels in zoom
     */
    fun offsetPixInZoom(): Long
}
