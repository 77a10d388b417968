/*
 * Holds an int array drawn from a pool shared by all instances, which keeps arrays of up to 2000
 * elements and 2048000 in all. Builder makes instances, which it can fill with one value or copy
 * from an array. copy returns an unpooled duplicate, and resetDataSize, setDataRange and finalize
 * hand buffers back to the pool.
 */
package com.brinodex.util.recycle;

import java.util.Arrays;

public class RecyclePixelData {
    private static final IntArrayPools intArrayPools = new IntArrayPools(2000, 2048000);
    private int[] data;

    public int[] copy() {
        int len = data.length;
        int[] array = new int[len];
        System.arraycopy(data, 0, array, 0, len);
        return array;
    }

    int[] getData() {
        return data;
    }

    public void setData(int[] array) {
        int len = array.length;
        System.arraycopy(array, 0, data, 0, len);
    }

    public void resetDataSize(int size) {
        if (getSize() == size) return;
        intArrayPools.returnBuf(data);
        this.data = intArrayPools.getBuf(size);
    }

    /**
     * Empty ranges are allowed: start equal to end, short of the whole buffer, gives a zero-length
     * buffer.
     */
    public void setDataRange(int start, int end) {
        if (start < 0 || end > getSize()) {
            return;
        }
        if (start == 0 && end == getSize()) {
            return;
        }
        int range = end - start;
        int[] newData = intArrayPools.getBuf(range);
        if (range >= 0) System.arraycopy(data, start, newData, 0, range);
        intArrayPools.returnBuf(data);
        data = newData;
    }

    RecyclePixelData(int size) {
        this.data = intArrayPools.getBuf(size);
    }

    /**
     * The fill is needed because a reused buffer still holds values from its earlier owner.
     */
    private RecyclePixelData(int size, int initValue) {
        this.data = intArrayPools.getBuf(size);
        Arrays.fill(data, initValue);
    }

    public int getSize() {
        if (data == null) return 0;
        return data.length;
    }

    @Override
    protected void finalize() throws Throwable {
        intArrayPools.returnBuf(data);
        super.finalize();
    }

    public static class Builder {
        int size;

        public Builder(int size) {
            this.size = size;
        }

        public RecyclePixelData build() {
            return new RecyclePixelData(size);
        }

        public RecyclePixelData build(int initValue) {
            return new RecyclePixelData(size, initValue);
        }

        /**
         * The buffer takes the builder's size, not data.length, so data must not be longer than
         * that size.
         */
        public RecyclePixelData buildWith(int[] data) {
            RecyclePixelData recycleAdData = new RecyclePixelData(size);
            recycleAdData.setData(data);
            return recycleAdData;
        }
    }
}
