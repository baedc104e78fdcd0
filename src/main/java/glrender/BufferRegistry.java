package glrender;

/**
 Registry of GL buffer handles. Each entry keeps the GL buffer name in the low 32 bits;
 bit 32 marks the entry as in use, so released entries can be reused.
 */
public abstract class BufferRegistry {
   public static long[] handles = new long[0];

   public static int count = 0;

   public static final ProgramHandle[] programs = new ProgramHandle[2];

   /**
    * Clears the in-use bit of the first entry whose low 32 bits match. The entry stays for reuse,
    * count never shrinks, and an unknown handle is ignored.
    */
   public static void releaseHandle(int handle) {
      int i = 0;
      while (i < count) {
         if ((handles[i] & 0xFFFFFFFFL) == (handle & 0xFFFFFFFFL)) {
            handles[i] &= 0xFFFFFFFFL; // mark as released
            break;
         }
         i++;
      }
   }
}
