/*
 * Holds one channel's samples with the offset and scale index saved at stop, plus a
 * TransformDetail giving the scale rate and offset change to apply now. Each draw method scales
 * samples about before_stop_offset, then adds offsetDelta plus before_stop_offset. The 16-bit path
 * starts from raw samples and clamps its result, while the 8-bit paths start from
 * data_without_offset_16bits.
 */
package com.brinodex.vds.pkg;

public class WaveformData {
    public WaveformData(boolean on, int channel, int before_stop_offset, int current_offset, int before_stop_scale_index, Range screenRange, int[] xpoints, int[] data_without_offset_16bits, short[] origin_data_16bits, TransformDetail detail) {
        this.on = on;
        this.current_offset = current_offset;
        this.before_stop_offset = before_stop_offset;
        this.before_stop_scale_index = before_stop_scale_index;
        this.channel = channel;
        this.screenRange = screenRange;
        this.origin_data_16bits = origin_data_16bits;
        this.data_without_offset_16bits = data_without_offset_16bits;
        this.xpoints = xpoints;
        this.detail = detail;
    }

    public int channel;
    public boolean on;
    public int current_offset;
    public int before_stop_offset;
    public int before_stop_scale_index;

    /**
     * Scale rate and offset change that every draw method applies on top of the stopped capture.
     */
    public static class TransformDetail {
        /**
         * 注意取相对值的方式，是当前系统状态的数值，而非stop那一刻的数值！！！
         */
        public double scaleRate;
        public int offsetDelta;

        public TransformDetail(double scaleRate, int offsetDelta) {
            this.scaleRate = scaleRate;
            this.offsetDelta = offsetDelta;
        }

    }

    public TransformDetail detail;

    public Range screenRange;

    public int[] xpoints;

    public short[] origin_data_16bits;

    public int[] data_without_offset_16bits;

    /**
     * 16bit绘图值的上下限
     */
    private int halfVertical = 32000;

    /**
     * Clamps to plus or minus halfVertical so the value survives the later cast to short; for
     * example 300 << 7 = 38400 becomes 32000.
     */
    private int limitY(int y) {
        if (y > halfVertical) {
            return halfVertical;
        } else if (y < -halfVertical) {
            return -halfVertical;
        } else {
            return y;
        }
    }

    public short[] getDataWithOffsetIn16bitForDrawShort() {
        int allOffset = this.detail.offsetDelta + before_stop_offset;
        short[] ypoints = new short[origin_data_16bits.length];
        for (int i = 0; i < origin_data_16bits.length; i++) {
            // Drops the 7 low bits, recentres on before_stop_offset, scales, adds the total offset
            // and shifts back: sample 1280, stop offset 2, rate 2 and delta 3 give ((10 - 2) * 2 +
            // 5) << 7 = 2688.
            int v = (int) (((origin_data_16bits[i] >> 7) - before_stop_offset) * detail.scaleRate + allOffset);
            final int y = limitY(v << 7);
            ypoints[i] = (short)y;
        }
        return ypoints;
    }
    public short[] getDataWithOffsetIn8bitForDrawShort() {
        short[] ypoints = new short[data_without_offset_16bits.length];
        for (int i = 0; i < data_without_offset_16bits.length; i++) {
            // The scaled value is narrowed to short before the 8-bit shift, so unlike the int
            // variant below, products outside the short range wrap; 512 at rate 1.5 gives 768 >> 8
            // = 3 before the offsets are added.
            ypoints[i] = (short) (((short) (data_without_offset_16bits[i] * detail.scaleRate) >> 8) + detail.offsetDelta + before_stop_offset);
        }
        return ypoints;
    }
    public int[] getDataWithOffsetIn8bitForDraw() {
        int[] ypoints = new int[data_without_offset_16bits.length];
        for (int i = 0; i < data_without_offset_16bits.length; i++) {
            ypoints[i] = ((int) (data_without_offset_16bits[i] * detail.scaleRate) >> 8) + detail.offsetDelta + before_stop_offset;
        }
        return ypoints;
    }

    public short[] getDataWithoutOffsetIn8bitForCompute() {
        short[] ypoints = new short[data_without_offset_16bits.length];
        for (int i = 0; i < data_without_offset_16bits.length; i++) {
            // Each value is narrowed to short with no scaling or offset, for computation rather
            // than drawing.
            ypoints[i] = (short) (data_without_offset_16bits[i]);
        }
        return ypoints;
    }

    public short[] getOrigin_data_16bits() {
        return origin_data_16bits;
    }

    /**
     * The copy shares the same arrays, range and detail objects, so a change made through either
     * one shows in both.
     */
    public WaveformData copy() {
        return new WaveformData(on, channel, before_stop_offset, current_offset, before_stop_scale_index, screenRange, xpoints, data_without_offset_16bits, origin_data_16bits, detail);
    }
}
