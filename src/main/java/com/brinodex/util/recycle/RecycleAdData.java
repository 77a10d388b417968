/*
 * Wraps a short array taken from a pool shared by every instance, which keeps arrays of up to 2000
 * elements and 4096000 in all. Builder creates instances; setDataRange swaps in a trimmed copy,
 * and finalize returns the buffer to the pool when the object is collected.
 */
package com.brinodex.util.recycle;

import java.util.Arrays;

public class RecycleAdData {
    private static final ShortArrayPools shortArrayPools = new ShortArrayPools(2000, 4096000);
    private short[] data;

    RecycleAdData(int size) {
        // A reused buffer is not cleared, so it may still hold values from an earlier instance.
        this.data = shortArrayPools.getBuf(size);
    }

    short[] getData() {
        return data;
    }

    public void setData(short[] array) {
        int len = array.length;
        if (len > data.length) {
            len = data.length;
        }
        System.arraycopy(array, 0, data, 0, len);
    }

    public void setData(RecycleAdData source) {
        int len = Math.min(getSize(), source.getSize());
        System.arraycopy(source.data, 0, data, 0, len);
    }

    public short[] copyData() {
        return Arrays.copyOf(data, data.length);
    }

    /**
     * Keeps elements start to end - 1: from size 10, start 2 and end 5 give a 3-element buffer
     * holding old indices 2, 3 and 4, and the old buffer goes back to the pool.
     */
    public void setDataRange(int start, int end) {
        if (start < 0 || end > getSize()) {
            return;
        }
        if (start == 0 && end == getSize()) {
            return;
        }
        int range = end - start;
        short[] newData = shortArrayPools.getBuf(range);
        if (range >= 0) System.arraycopy(data, start, newData, 0, range);
        shortArrayPools.returnBuf(data);
        data = newData;
    }

    public int getSize() {
        if (data == null) return 0;
        return data.length;
    }

    @Override
    protected void finalize() throws Throwable {
        shortArrayPools.returnBuf(data);
        super.finalize();
    }

    public static class Builder {
        int size;

        public Builder(int size) {
            this.size = size;
        }

        public RecycleAdData build() {
            return new RecycleAdData(size);
        }

        public RecycleAdData buildWith(short[] data) {
            RecycleAdData recycleAdData = new RecycleAdData(data.length);
            recycleAdData.setData(data);
            return recycleAdData;
        }
    }
}
