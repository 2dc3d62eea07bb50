package com.valdelix.baselibrary.model;

/**
 * Text drawn onto a picture: margin and size in dp, an ARGB colour and the corner it sits in.
 */
public class Watermark {
    public enum Direction {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final String text;
    private final int margin;
    private final int size;
    private final int color;
    private final Direction direction;

    public Watermark(String text, int margin, int size, int color, Direction direction) {
        this.text = text;
        this.margin = margin;
        this.size = size;
        this.color = color;
        this.direction = direction;
    }

    public String getText() {
        return text;
    }

    public int getMargin() {
        return margin;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public Direction getDirection() {
        return direction;
    }
}
