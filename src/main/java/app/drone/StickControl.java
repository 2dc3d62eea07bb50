/*
 * Turns a target's x position into stick values: computeSteer gives a steer clamped to -100..100
 * and computeThrottle a throttle in 0..127 centred on 64. Both treat 569..711 (640 ± 71) as a dead
 * zone. They share the static gain, integral and lastOffset fields, and resetState zeroes all of
 * these except gain.
 */
package app.drone;

import app.flight.MainApplication;

public class StickControl {
   private static float gain = 0.1f;
   private static float prevSteer = 0;
   private static float prevThrottle = 0;
   private static float steerSum = 0;
   private static float throttleSum = 0;
   private static float lastOffset = 0.0f;//上个偏移值
   private static float integral = 0.0f;//偏移值积分
   private static float lastSteer = 0;
   private static float lastThrottle = 0;

   /**
    * gain is not reset here because each compute method sets it before use.
    */
   public static void resetState() {
      prevSteer = 0;
      prevThrottle = 0;
      steerSum = 0;
      throttleSum = 0;
      lastOffset = 0;
      integral = 0;
      lastSteer = 0;
      lastThrottle = 0;
   }

   public static int computeSteer(int targetX) {
      float rotation = (640 - targetX);
      gain = 0.11f;
      float valueF = 0;

      if (!(targetX >= 569 && targetX <= 711)) {
         if (rotation > 0) {
            // Outside the dead zone the error is measured from the nearer edge. For example,
            // targetX 400 gives rotation 240, valueF 169 and adjust 18.59, so the method returns
            // -18.
            valueF = rotation - 71;
         } else {
            valueF = 71 + rotation;
         }
      } else integral = 0;

      float adjust = gain * valueF;
      float derivative = 0.002f * valueF;

      integral += derivative;

      if (integral > 35) {
         integral = 35;
      } else if (integral < -35) {
         integral = -35;
      }
      int valueZ = 0 - (int) adjust;
      lastOffset = valueF;
      if (valueZ < -100) {
         valueZ = -100;
      }
      if (valueZ > 100) {
         valueZ = 100;
      }
      return valueZ;
   }

   public static int computeThrottle(int target) {
      // every camera mode uses the same gain
      if (MainApplication.cameraMode != 3) {
      }
      gain = 0.05f;
      float speed = (640 - target);
      float errorSpeed = 0;
      if (target >= 569 && target <= 711) {
         integral = 0;
      } else if (speed > 0) {
         errorSpeed = speed - 71;
      } else {
         errorSpeed = speed + 71;
      }
      float p = gain * errorSpeed;
      float derivative = 0.002f * errorSpeed;

      integral += derivative;

      if (integral > 35) {
         integral = 35;
      } else if (integral < -35) {
         integral = -35;
      }
      // A target of 300 gives error 269 and p 13.45, so the result is 64 - 13 = 51; a target
      // inside the dead zone returns 64.
      int valueE = 64 - (int) p;
      lastOffset = errorSpeed;
      if (valueE < 0) {
         valueE = 0;
      }
      if (valueE > 127) {
         valueE = 127;
      }
      return valueE;
   }
}
