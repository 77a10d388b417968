/*
 * Holds a pooled short array sized by Builder, taken from a pool that keeps arrays of up to 130000
 * elements and 4048000 in all. resetDataSize and setDataRange swap in another pooled buffer, and
 * finalize returns the current one when the object is collected.
 */
package com.brinodex.util.recycle;

public class RecycleFpgaDrawData {
    private static final ShortArrayPools shortArrayPools = new ShortArrayPools(130000, 4048000);
    private short[] data;

    short[] getData() {
        return data;
    }

    /**
     * The array must be no longer than the buffer, or System.arraycopy throws; shorter input
     * leaves the tail unchanged.
     */
    public void setData(short[] array) {
        int len = array.length;
        System.arraycopy(array, 0, data, 0, len);
    }

    /**
     * Old contents are not copied into the new buffer.
     */
    public void resetDataSize(int size) {
        if (getSize() == size) return;
        shortArrayPools.returnBuf(data);
        this.data = shortArrayPools.getBuf(size);
    }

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

    RecycleFpgaDrawData(int size) {
        this.data = shortArrayPools.getBuf(size);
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

        public RecycleFpgaDrawData build() {
            return new RecycleFpgaDrawData(size);
        }
    }
}
