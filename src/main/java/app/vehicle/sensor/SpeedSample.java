/*
 * Mutable pair of a nanosecond timestamp and a speed, updated in place.
 */
package app.vehicle.sensor;

public class SpeedSample {

   public long timestamp;
   public float speed;

   public SpeedSample(long timestamp, float speed) {
      this.timestamp = timestamp;
      this.speed = speed;
   }
}
