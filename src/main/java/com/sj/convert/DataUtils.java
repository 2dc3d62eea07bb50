package com.sj.convert;

import com.sj.convert.model.FlyInfo;

/** Decodes the SJ flight-controller frames that carry stick and flight state. */
public class DataUtils {

    /**
     * Body of the 0E frame (4037), one byte a field: up/down, left/right spin, forward/back,
     * left/right move (0 none, 1 or 2 one side each), zoom in/out (0 none, 1 in, 2 out) and the
     * flight state placSt (1 on the ground, above 1 in the air, 4 on a route). Missing bytes read
     * as 0.
     */
    public static FlyInfo convertGetFlyInfo(byte[] body) {
        FlyInfo info = new FlyInfo();
        info.setUD(at(body, 0));
        info.setLRS(at(body, 1));
        info.setFB(at(body, 2));
        info.setLR(at(body, 3));
        info.setZoomInOut(at(body, 4));
        info.setPlacSt(at(body, 5));
        return info;
    }

    private static int at(byte[] body, int index) {
        return body != null && body.length > index ? body[index] & 0xFF : 0;
    }
}
