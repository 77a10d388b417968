/*
 * Pools int arrays for reuse, matched by exact length. returnBuf ignores null and arrays longer
 * than mDataSizeLimit and appends the rest to the return-order list. It inserts each into the
 * length-sorted list and adds its length to mCurrentSize, then trim removes the oldest until the
 * total is at most mAllSizeLimit. getBuf undoes those steps for the first exact-length match, else
 * allocates.
 */
package com.brinodex.util.recycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

class IntArrayPools {
    private final int mDataSizeLimit;
    private final int mAllSizeLimit;
    private int mCurrentSize = 0;
    private final LinkedList<int[]> mBuffersByLastUse = new LinkedList<>();
    private final ArrayList<int[]> mBuffersBySize = new ArrayList<>();

    IntArrayPools(int dataSizeLimit, int allSizeLimit) {
        this.mDataSizeLimit = dataSizeLimit;
        this.mAllSizeLimit = allSizeLimit;
    }

    synchronized int[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            int[] buf = mBuffersBySize.get(i);
            if (buf.length == len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        // A miss allocates a zeroed array, which is not counted in mCurrentSize until it is
        // returned.
        return new int[len];
    }

    synchronized void returnBuf(int[] buf) {
        if (buf == null || buf.length > mDataSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // On a miss the search returns -(insertion point) - 1, so -pos - 1 recovers the index that
        // keeps the list sorted by length.
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    private static final Comparator<int[]> BUF_COMPARATOR = new Comparator<int[]>() {
        @Override
        public int compare(int[] lhs, int[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private synchronized void trim() {
        while (mCurrentSize > mAllSizeLimit) {
            int[] buf = mBuffersByLastUse.remove(0);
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
