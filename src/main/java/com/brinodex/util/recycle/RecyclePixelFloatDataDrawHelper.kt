/*
 * Receives the raw FloatArray when a RecyclePixelFloatData is drawn through draw.
 */
package com.brinodex.util.recycle

interface RecyclePixelFloatDataDrawHelper {
    /**
     * 画出FloatArray数据
     */
    fun drawRecyclePixelFloatData(data: FloatArray)
}
