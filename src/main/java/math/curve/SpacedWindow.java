/*
 * Ring of samples that accepts at most one sample per time bucket, with bucket width 1000000000
 * divided by the size. After each accepted sample it replaces stale entries with the new sample.
 */
package math.curve;

public class SpacedWindow extends SampleWindow {

   /**
    * 1000000000 * 1.5 gives 1500000000, the largest allowed absolute delta.
    */
   public final long threshold = (long)((float)1000000000L * 1.5F);
   public final long interval;
   public long lastBucket = 0L;

   public SpacedWindow(int size) {
      super(size);
      // Example: size 10 gives an interval of 100000000. Size 0 throws ArithmeticException from
      // the long division.
      this.interval = 1000000000L / (long)size;
   }

   @Override
   public boolean add(long time, float value) {
      long currentBucket = time / this.interval;
      // lastBucket starts at 0, so any time in bucket 0, for example below one interval, is
      // rejected. A time in the same or an earlier bucket than the last accepted sample is also
      // rejected.
      if (this.lastBucket >= currentBucket) {
         return false;
      } else {
         this.lastBucket = currentBucket;
         int previousIndex = this.index;
         super.add(time, value);
         // The previous and newest slots are excluded from replacement below.
         int newIndex = this.index;

         // Samples older than the threshold are overwritten with the newest sample
         for(int i = 0; i < this.deltas.length; ++i) {
            float delta = this.deltas[i];
            // Example: a delta of -2000000000 exceeds 1500000000, so that slot takes the new value
            // and time, and its delta becomes 0.
            if (i != previousIndex && i != newIndex && Math.abs(delta) > (float)this.threshold) {
               this.values[i] = value;
               this.times[i] = time;
               this.deltas[i] = 0.0F;
            }
         }
         return true;
      }
   }

   @Override
   public final void reset(long time, float initialValue) {
      for(int i = 0; i < this.values.length; ++i) {
         this.values[i] = initialValue;
         // Spaces the seeded times one interval apart going back from time. With interval
         // 100000000, slot 2 gets time - 200000000 and a delta equal to that offset.
         long offset = -this.interval * i;
         this.times[i] = time + offset;
         this.deltas[i] = offset;
      }
      this.index = 0;
   }
}
