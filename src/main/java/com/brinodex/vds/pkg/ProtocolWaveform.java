package com.brinodex.vds.pkg;

import java.nio.ShortBuffer;

/**
 * One channel's samples. The buffer is transient, so only the channel number appears in the JSON.
 */
public class ProtocolWaveform {
    private int channel;
    private transient ShortBuffer buf;

    public ProtocolWaveform(int channel, ShortBuffer buf) {
        super();
        this.channel = channel;
        this.buf = buf;
    }

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    /**
     * Gets the buffer view.
     *
     * @return the buffer view
     */
    public ShortBuffer getBufferView() {
        return buf.duplicate();
    }

    /**
     * Gets the channel.
     *
     * @return the channel
     */
    public int getChannel() {
        return channel;
    }
}
