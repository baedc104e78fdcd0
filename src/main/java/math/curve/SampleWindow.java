/*
 * Fixed-size ring of samples held in three parallel arrays of values, times and deltas. Each add
 * overwrites the next slot and recomputes every delta against the new time. reset fills every slot
 * with one value and time.
 */
package math.curve;

public class SampleWindow implements SampleBuffer {

   public final float[] deltas;
   /**
    * Slot written by the most recent add. It starts at 0, so the first add writes slot 1.
    */
   public int index = 0;
   public final long[] times;
   public final float[] values;

   public SampleWindow(int size) {
      this.values = new float[size];
      this.deltas = new float[size];
      this.times = new long[size];
   }

   @Override
   public final float[] getDeltas() {
      return this.deltas;
   }

   @Override
   public final float[] getValues() {
      return this.values;
   }

   public boolean add(long time, float value) {
      // Advances before writing and wraps to 0 at the end. With size 3, successive adds write
      // slots 1, 2, 0, 1 and so on.
      this.index += 1;
      if (this.index == this.values.length) {
         this.index = 0;
      }

      this.values[this.index] = value;
      this.times[this.index] = time;
      int i = 0;
      int count = this.times.length;

      // Each delta is a sample's time relative to the newest one
      while(true) {
         if (i >= count) {
            return true;
         }

         // Older samples get negative deltas. With times 100 and 250 and a new time 300, the
         // deltas are -200 and -50, and the new slot gets 0.
         this.deltas[i] = (this.times[i] - time);
         ++i;
      }
   }

   /**
    * Leaves index where it was, so the next add continues from the current slot.
    */
   public void reset(long time, float initialValue) {
      int i = 0;
      for(int count = this.values.length; i < count; i++) {
         this.values[i] = initialValue;
         this.times[i] = time;
         this.deltas[i] = 0.0F;
      }
   }
}
