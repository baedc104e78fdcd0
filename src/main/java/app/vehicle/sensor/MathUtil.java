/*
 * Computes the area of a trapezoid from its two sides and its width, for example (50 + 60) * 0.5 /
 * 2 = 27.5.
 */
package app.vehicle.sensor;

public abstract class MathUtil {
   public static double trapezoidArea(double d, double d2, double d3) {
      return (d2 + d) * d3 / 2.0d;
   }
}
