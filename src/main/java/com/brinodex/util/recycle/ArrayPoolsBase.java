/*
 * Keeps returned arrays of T for reuse, listed both in return order and sorted by length. getBuf
 * removes a stored array of exactly the requested length. returnBuf stores one, then trims the
 * oldest until the summed length in mCurrentSize fits mAllSizeLimit.
 */
package com.brinodex.util.recycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

class ArrayPoolsBase<T> {
    private final int mDataSizeLimit;
    private final int mAllSizeLimit;
    private int mCurrentSize = 0;
    private final LinkedList<T[]> mBuffersByLastUse = new LinkedList<>();
    private final ArrayList<T[]> mBuffersBySize = new ArrayList<>();

    public ArrayPoolsBase(int dataSizeLimit, int allSizeLimit) {
        this.mDataSizeLimit = dataSizeLimit;
        this.mAllSizeLimit = allSizeLimit;
    }

    /**
     * Scans lengths in ascending order and removes the first exact match from both lists; a miss
     * returns null, not a new array.
     */
    public synchronized T[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            T[] buf = mBuffersBySize.get(i);
            if (buf.length == len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return null;
    }

    public synchronized void returnBuf(T[] buf) {
        if (buf == null || buf.length > mDataSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // Arrays of equal length end up beside each other; for stored lengths [4, 8, 16] and a new
        // 10, the search returns -3, so pos becomes 2 and the order stays sorted.
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    protected final Comparator<T[]> BUF_COMPARATOR = new Comparator<T[]>() {
        @Override
        public int compare(T[] t1, T[] t2) {
            return t1.length - t2.length;
        }
    };

    private synchronized void trim() {
        while (mCurrentSize > mAllSizeLimit) {
            T[] buf = mBuffersByLastUse.remove(0);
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
