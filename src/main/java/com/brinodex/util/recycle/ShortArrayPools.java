/*
 * Recycles short arrays so callers can reuse buffers of a length used before. Arrays handed back
 * through returnBuf are kept, up to mDataSizeLimit elements each and mAllSizeLimit in all, in a
 * list by return order and a list sorted by length. getBuf takes the first kept array of the exact
 * length or allocates.
 */
package com.brinodex.util.recycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

class ShortArrayPools {
    private final int mDataSizeLimit;
    private final int mAllSizeLimit;
    private int mCurrentSize = 0;
    private final LinkedList<short[]> mBuffersByLastUse = new LinkedList<>();
    private final ArrayList<short[]> mBuffersBySize = new ArrayList<>();

    ShortArrayPools(int dataSizeLimit, int allSizeLimit) {
        this.mDataSizeLimit = dataSizeLimit;
        this.mAllSizeLimit = allSizeLimit;
    }

    public synchronized short[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            short[] buf = mBuffersBySize.get(i);
            if (buf.length == len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                // Removal from the return-order list matches by identity, since arrays do not
                // override equals.
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new short[len];
    }

    public synchronized void returnBuf(short[] buf) {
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

    protected static final Comparator<short[]> BUF_COMPARATOR = new Comparator<short[]>() {
        @Override
        public int compare(short[] t1, short[] t2) {
            return t1.length - t2.length;
        }
    };

    /**
     * Drops whole arrays, oldest first, so the total can end up well below the limit.
     */
    private synchronized void trim() {
        while (mCurrentSize > mAllSizeLimit) {
            short[] buf = mBuffersByLastUse.remove(0);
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
