/*
 * Holds one frame packet: the payload bytes and their length, a frame number, a force-I-frame
 * flag, and a 4-byte header whose last byte gives the frame type. It exposes only getters and a
 * toString that summarizes the header in hex and prints the payload size rather than its bytes.
 */
package com.valdelix.sdk;

import app.log.ByteConverter;

/**
 * 帧数据包
 */
public class FHFrameInfo {
    private int forceIframe;
    private byte[] frame;
    private int frameLen;
    private int frameNum;
    /**
     * Fixed at four bytes, so the header[3] read in getFrameType stays in range while this array
     * is kept. getHeader returns this same array, so a caller that writes to it changes the
     * reported frame type.
     */
    private byte[] header = new byte[4];

    public int getForceIframe() {
        return this.forceIframe;
    }

    public byte[] getFrame() {
        return this.frame;
    }

    public int getFrameLen() {
        return this.frameLen;
    }

    public int getFrameNum() {
        return this.frameNum;
    }

    public int getFrameType() {
        // Masking with 0xFF turns the signed byte into 0 to 255; for example, a stored byte of -1
        // is reported as 255.
        return this.header[3] & 0xFF;
    }

    public byte[] getHeader() {
        return this.header;
    }

    @Override
    public String toString() {
        // This prints frame.length, or null when frame is not set.
        return "FHFrameInfo{header=" + ByteConverter.toHex(this.header) +
                ", frameType=" + getFrameType() +
                ", frame=" + (this.frame != null ? String.valueOf(this.frame.length) : "null") +
                ", frameNum=" + this.frameNum +
                ", frameLen=" + this.frameLen +
                ", forceIframe=" + this.forceIframe +
                "}";
    }
}
