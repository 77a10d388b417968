/*
 * Generates sampled waveforms: a sine as an int array of length points, and a square wave in a
 * short buffer of begin+length points. Both add random jitter in [0, randomPoint) plus voffset to
 * each point.
 */
package com.brinodex.util.wave;

import com.brinodex.util.recycle.OpenRecycleAdData;
import com.brinodex.util.recycle.RecycleAdData;

import java.util.Arrays;

/**
 * 波形生成器，生成基础波形。
 *
 */
public class WaveformGenerator {

	/**
	 * 正弦波，从相位点begin开始取length个点，周期为periodPoint个点，叠加随机抖动和垂直偏移。
	 * 
	 */
	public static int[] generateSine(int halfPeak, double periodPoint, int begin, int length, int voffset,
			int randomPoint) {
		int end = begin + length;
		int offset = 0;
		int[] waveInt = new int[length];
		Arrays.fill(waveInt, 0, length, 0);
		for (int i = begin; i < end; i++, offset++) {
			// Phase comes from the absolute index i, so the output starts partway into the period;
			// with periodPoint 8, i=2 gives π/2.
			double radians = Math.PI * 2 * i / periodPoint;

			int val = (int) (halfPeak * Math.sin(radians) + Math.random() * randomPoint + voffset);
			waveInt[offset] = val;
		}
		return waveInt;
	}

	/**
	 * 方波，begin之前填0，从begin开始先输出正半周期，每半周期为pointPerPeriod/2个点。
	 * 
	 */
	public static RecycleAdData generatePulse(int halfPeak, int pointPerPeriod, int begin, int length, int voffset,
			int randomPoint) {
		boolean half = false;
		int end = begin + length;
		OpenRecycleAdData data = new OpenRecycleAdData.Builder(end).build();
		short[] waveInt = data.getData();
		Arrays.fill(waveInt, 0, begin, (short) 0);
		pointPerPeriod = pointPerPeriod / 2;
		for (int i = begin, offset = 0; i < end; i++, offset++) {
			// half starts false and flips at offset 0, so the first half-period is positive;
			// pointPerPeriod 8 gives 4 positive points, then 4 negated ones.
			if (offset % pointPerPeriod == 0)
				half = !half;
			short num = (short) (int) (halfPeak + Math.random() * randomPoint + voffset);
			waveInt[i] = half ? num : (short) -num;
		}

		return data;
	}

}
