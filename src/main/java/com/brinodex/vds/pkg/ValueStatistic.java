/*
 * Plain holder for integer min, max and average, with a labelled string form for printing.
 */
package com.brinodex.vds.pkg;

public class ValueStatistic {
	public int min,max,average;

	@Override
	public String toString() {
		return "ValueStatistic{" +
				"min=" + min +
				", max=" + max +
				", average=" + average +
				'}';
	}
}
