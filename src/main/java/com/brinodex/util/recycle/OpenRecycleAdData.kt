/*
 * Makes the inherited getData public, so code outside the package can reach the backing
 * ShortArray. Its Builder creates empty or prefilled instances of one fixed size.
 */
package com.brinodex.util.recycle

class OpenRecycleAdData(size: Int) : RecycleAdData(size) {
    public override fun getData(): ShortArray {
        return super.getData()
    }


    class Builder(var size: Int) {
        fun build(): OpenRecycleAdData {
            return OpenRecycleAdData(size)
        }

        fun buildWith(data: ShortArray): OpenRecycleAdData {
            val recycleAdData = OpenRecycleAdData(size)
            recycleAdData.setData(data)
            return recycleAdData
        }

    }
}
