/*
 * A plain holder for one stream reading: frame rate, frame width and height, a size value and a
 * message. Each field has its own getter and setter, and none of them checks the value it is
 * given.
 */
package com.valdelix.baselibrary.model;

public class RealTimeStreamInfo {
    private int fps;
    private int frameHeight;
    private int frameWidth;
    private String message;
    /**
     * The numbers start at 0 and message starts as null until a setter runs.
     */
    private float size;

    public int getFps() {
        return this.fps;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public String getMessage() {
        return this.message;
    }

    public float getSize() {
        return this.size;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
