package model;

/** One screen point of a drawn track, in pixels. */
public class BallXY {
    private final float x;
    private final float y;

    public BallXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
