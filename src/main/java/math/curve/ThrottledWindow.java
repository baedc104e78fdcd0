/*
 * Sample ring that accepts at most one sample per interval-wide time bucket. Samples that are not
 * rejected go to SampleWindow.add unchanged.
 */
package math.curve;

public final class ThrottledWindow extends SampleWindow {

   public final long interval;
   public long lastBucket;

   public ThrottledWindow(int size, long interval) {
      super(size);
      this.interval = interval;
   }

   @Override
   public final boolean add(long time, float value) {
      // An interval of 0 throws ArithmeticException. lastBucket starts at 0, so times in bucket 0
      // are always rejected, as are repeats in the last accepted bucket.
      long currentBucket = time / this.interval;
      if (this.lastBucket >= currentBucket) {
         return false;
      }

      this.lastBucket = currentBucket;
      return super.add(time, value);
   }
}
