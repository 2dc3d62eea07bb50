package com.sj.baselibrary.model;

/**
 * A command queued for resending: its bytes, its type byte and how often it was sent.
 */
public class ResendComBean {
    private byte[] bytes;
    private byte type;
    private int counter;

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
