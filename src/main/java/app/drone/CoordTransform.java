/*
 * Shifts a longitude/latitude pair (x, y in degrees) by a smooth polynomial-and-sine offset when
 * the point lies inside a fixed box, and returns points outside the box unchanged. offset
 * evaluates transformLat and transformLon relative to (105, 35). It then divides those shifts by
 * the meridian and parallel curvature radii of the ellipsoid set by semiMajorAxis and
 * eccentricitySq, which turns them into degrees.
 */
package app.drone;

public class CoordTransform {
   static double pi = Math.PI;
   static double semiMajorAxis = 6378245.0;
   static double eccentricitySq = 0.006693421622965943;

   public static double[] offset(double x, double y) {
      if (isOutOfChina(x, y)) {
         return new double[]{x, y};
      }
      double u = x - 105.0;
      double v = y - 35.0;
      double latShift = transformLat(u, v);
      double lonShift = transformLon(u, v);
      double phi = y / 180.0 * pi;
      double s = Math.sin(phi);
      double w = 1 - eccentricitySq * s * s;
      double sqrtW = Math.sqrt(w);
      double dLat = latShift * 180.0 / (semiMajorAxis * (1 - eccentricitySq) / (w * sqrtW) * pi);
      double dLon = lonShift * 180.0 / (semiMajorAxis / sqrtW * Math.cos(phi) * pi);
      // 2*x - (x + dLon) equals x - dLon, so the shift is subtracted from the input.
      return new double[]{2 * x - (x + dLon), 2 * y - (y + dLat)};
   }

   public static boolean isOutOfChina(double x, double y) {
      // The box bounds are inclusive, so x = 72.004 counts as inside.
      if (x < 72.004 || x > 137.8347) {
         return true;
      }
      return y < 0.8293 || y > 55.8271;
   }

   public static double transformLat(double x, double y) {
      double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
      ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
      ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
      ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
      return ret;
   }

   public static double transformLon(double x, double y) {
      double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
      ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
      ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
      ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
      return ret;
   }

}
