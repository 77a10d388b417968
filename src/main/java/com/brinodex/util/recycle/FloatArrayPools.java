/*
 * Recycles float arrays. returnBuf keeps an array of at most mDataSizeLimit elements, in one list
 * by return order and one sorted by length, and adds its length to mCurrentSize. getBuf hands back
 * a kept array of the exact requested length, or allocates a fresh one.
 */
package com.brinodex.util.recycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

class FloatArrayPools {
    private final int mDataSizeLimit;
    private final int mAllSizeLimit;
    private int mCurrentSize = 0;
    private final LinkedList<float[]> mBuffersByLastUse = new LinkedList<>();
    private final ArrayList<float[]> mBuffersBySize = new ArrayList<>();

    FloatArrayPools(int dataSizeLimit, int allSizeLimit) {
        this.mDataSizeLimit = dataSizeLimit;
        this.mAllSizeLimit = allSizeLimit;
    }

    /**
     * A reused array is not cleared and still holds the values it had when it was returned.
     */
    public synchronized float[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            float[] buf = mBuffersBySize.get(i);
            if (buf.length == len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new float[len];
    }

    public synchronized void returnBuf(float[] buf) {
        if (buf == null || buf.length > mDataSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    protected static final Comparator<float[]> BUF_COMPARATOR = new Comparator<float[]>() {
        @Override
        public int compare(float[] lhs, float[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    /**
     * Evicts in return order; with limit 100, a kept total of 90 and a returned 20-element array,
     * the total hits 110, so the oldest kept array, say of 30 elements, goes and the total falls
     * to 80.
     */
    private synchronized void trim() {
        while (mCurrentSize > mAllSizeLimit) {
            float[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }

    public synchronized void clean() {
        mBuffersByLastUse.clear();
        mBuffersBySize.clear();
        mCurrentSize = 0;
    }
}
