/*
 * Holds a float array from a pool shared by all instances, which keeps arrays of up to 2000
 * elements and 2048000 in all. The constructor is private, so Builder is the only way to make one;
 * resetDataSize and setDataRange swap the buffer, and finalize returns it to the pool.
 */
package com.brinodex.util.recycle;

public class RecyclePixelFloatData {
    private static final FloatArrayPools floatArrayPools = new FloatArrayPools(2000, 2048000);
    private float[] data;

    float[] getData() {
        return data;
    }

    public void resetDataSize(int size) {
        if (getSize() == size) return;
        floatArrayPools.returnBuf(data);
        this.data = floatArrayPools.getBuf(size);
    }

    /**
     * Does nothing when start is negative, when end exceeds the size, or when the range already
     * covers the whole buffer.
     */
    public void setDataRange(int start, int end) {
        if (start < 0 || end > getSize()) {
            return;
        }
        if (start == 0 && end == getSize()) {
            return;
        }
        int range = end - start;
        float[] newData = floatArrayPools.getBuf(range);
        if (range >= 0) System.arraycopy(data, start, newData, 0, range);
        floatArrayPools.returnBuf(data);
        data = newData;
    }

    private RecyclePixelFloatData(int size) {
        this.data = floatArrayPools.getBuf(size);
    }

    public int getSize() {
        if (data == null) return 0;
        return data.length;
    }

    @Override
    protected void finalize() throws Throwable {
        floatArrayPools.returnBuf(data);
        super.finalize();
    }

    public static class Builder {
        int size;

        public Builder(int size) {
            this.size = size;
        }

        public RecyclePixelFloatData build() {
            return new RecyclePixelFloatData(size);
        }
    }
}
