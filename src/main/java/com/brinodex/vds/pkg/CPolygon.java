/*
 * Holds a polygon as parallel x and y coordinate arrays plus a point count, and can produce an
 * independent duplicate.
 */
package com.brinodex.vds.pkg;

import java.util.Arrays;

public class CPolygon {
    public int[] xpoints;
    public int[] ypoints;
    public int npoints;

    public CPolygon(int[] xpoints, int[] ypoints, int npoints) {
        this.xpoints = xpoints;
        this.ypoints = ypoints;
        this.npoints = npoints;
    }

    /**
     * Copies only the first npoints entries, so the copy's arrays are exactly npoints long; if
     * npoints exceeds an array's length, Arrays.copyOf pads it with zeros.
     */
    public CPolygon copy() {
        final int npoints = this.npoints;
        final int[] copyOf_xpoints = Arrays.copyOf(this.xpoints, npoints);
        final int[] copyOf_ypoints = Arrays.copyOf(this.ypoints, npoints);
        final CPolygon path = new CPolygon(copyOf_xpoints, copyOf_ypoints, npoints);
        return path;
    }

}
