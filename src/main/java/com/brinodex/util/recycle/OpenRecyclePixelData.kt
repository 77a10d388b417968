/*
 * Makes the inherited getData public, so callers outside the package can read the pixel IntArray.
 * Its Builder creates instances of its stored size, empty or passed to setData.
 */
package com.brinodex.util.recycle

class OpenRecyclePixelData(size: Int) : RecyclePixelData(size) {
    public override fun getData(): IntArray {
        return super.getData()
    }


    class Builder(var size: Int) {
        fun build(): OpenRecyclePixelData {
            return OpenRecyclePixelData(size)
        }

        fun buildWith(data: IntArray): OpenRecyclePixelData {
            val recycleAdData = OpenRecyclePixelData(size)
            recycleAdData.setData(data)
            return recycleAdData
        }

    }
}
