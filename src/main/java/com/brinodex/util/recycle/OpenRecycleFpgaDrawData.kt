/*
 * Makes the inherited getData public, so callers outside the package can read the FPGA draw
 * ShortArray. Its Builder creates instances of its stored size, optionally filled through setData.
 */
package com.brinodex.util.recycle

class OpenRecycleFpgaDrawData(size: Int) : RecycleFpgaDrawData(size) {
    public override fun getData(): ShortArray {
        return super.getData()
    }


    class Builder(var size: Int) {
        fun build(): OpenRecycleFpgaDrawData {
            return OpenRecycleFpgaDrawData(size)
        }

        fun buildWith(data: ShortArray): OpenRecycleFpgaDrawData {
            val recycleAdData = OpenRecycleFpgaDrawData(size)
            recycleAdData.setData(data)
            return recycleAdData
        }

    }
}
