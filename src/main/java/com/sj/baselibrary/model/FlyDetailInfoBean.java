/*
 * Holds one per-second sample of a flight. Every value except detail_id is final and set through
 * the constructor, and detail_id alone has a setter so the sample can be tied to its FlyInfoBean
 * later. It is Serializable so that it travels inside FlyInfoBean's list. Callers must keep the
 * constructor's order: the eight stick flags as up, down, lefrRotate, rightRotate, font, back,
 * left, right, then h, hs, d, vs, then lat, lon and angle.
 */
package com.sj.baselibrary.model;

import java.io.Serializable;

/**
 * One second of a flight: the eight stick flags (1 = pushed), height, horizontal speed, distance
 * and vertical speed, the drone position in degrees and its heading.
 */
public class FlyDetailInfoBean implements Serializable {
    /**
     * Stays 0 until setDetail_id links the sample to a flight.
     */
    private long detail_id;
    private final int up, down, lefrRotate, rightRotate, font, back, left, right;
    private final float h, hs, d, vs;
    private final double lat, lon;
    private final int angle;

    /**
     * lat comes before lon here, the reverse of LngLat's constructor. Both are double, so swapped
     * arguments compile without error.
     */
    public FlyDetailInfoBean(int up, int down, int lefrRotate, int rightRotate, int font, int back,
                             int left, int right, float h, float hs, float d, float vs,
                             double lat, double lon, int angle) {
        this.up = up;
        this.down = down;
        this.lefrRotate = lefrRotate;
        this.rightRotate = rightRotate;
        this.font = font;
        this.back = back;
        this.left = left;
        this.right = right;
        this.h = h;
        this.hs = hs;
        this.d = d;
        this.vs = vs;
        this.lat = lat;
        this.lon = lon;
        this.angle = angle;
    }

    public long getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(long detail_id) {
        this.detail_id = detail_id;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }

    public int getLefrRotate() {
        return lefrRotate;
    }

    public int getRightRotate() {
        return rightRotate;
    }

    public int getFont() {
        return font;
    }

    public int getBack() {
        return back;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public float getH() {
        return h;
    }

    public float getHs() {
        return hs;
    }

    public float getD() {
        return d;
    }

    public float getVs() {
        return vs;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getAngle() {
        return angle;
    }
}
