/*
 * Handles frames that start with FF 35 19, the same prefix CommandResender's commands use. When
 * byte 4 is 0x02, the rest of the frame becomes MainApplication.defaultText, and every frame then
 * goes to the listener if one is set.
 */
package app.drone;

import app.flight.MainApplication;
import app.log.Logger;

public class SensorDispatcher {

    public interface SensorListener{
        void onData(byte[] bytes);
    }

    private static SensorListener listener;

    public static void dispatch(byte[] bytes){
        // Reads bytes[4] without a length check, so callers should pass only frames that
        // isSensorFrame accepted, since that test requires five bytes.
        if (bytes[4]==0x02){
            byte[] mBytes=new byte[bytes.length-5];
            System.arraycopy(bytes,5,mBytes,0,bytes.length-5);
            MainApplication.defaultText=new String(mBytes);
            Logger.logEvent("SENSOR", MainApplication.defaultText);
        }

        if (null!=listener){
            listener.onData(bytes);
        }
    }

    public static boolean isSensorFrame(byte[] bytes){
        return bytes.length >= 5 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0x35 && bytes[2] == (byte) 0x19;
    }

}
