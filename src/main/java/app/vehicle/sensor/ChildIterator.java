/*
 * Iterates one of two data shapes held by an IterableSource. In mode 0 it walks an EnumValues
 * array and yields each entry's string array. In mode 1 it walks a LinearLayout and yields a
 * CheckBoxIterator over each child.
 */
package app.vehicle.sensor;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Iterator;

import app.ui.holder.IterableSource;
import net.melmeza.melmeza.activity.CheckBoxIterator;

public final class ChildIterator implements Iterator {

   public final int mode;
   public final Iterable source;
   public int index;

   public ChildIterator(IterableSource iterableSource) {
      this.mode = 0;
      this.source = iterableSource;
      this.index = 0;
   }

   @Override // java.util.Iterator
   public final boolean hasNext() {
      switch (this.mode) {
         case 0:
            // The length is read again on every call, so a replaced data array is seen at once.
            return this.index < ((EnumValues[]) ((IterableSource) this.source).data).length;
         default:
            return this.index < ((LinearLayout) ((IterableSource) this.source).data).getChildCount();
      }
   }

   @Override // java.util.Iterator
   public final Object next() {
      switch (this.mode) {
         case 0:
            // There is no bounds check, so a call past the end throws
            // ArrayIndexOutOfBoundsException.
            return ((EnumValues[]) ((IterableSource) this.source).data)[this.index++].values;
         default:
            // Every child must be a ViewGroup, or the cast fails.
            return new CheckBoxIterator((ViewGroup) ((LinearLayout) ((IterableSource) this.source).data).getChildAt(this.index++));
      }
   }

   /**
    * The byte argument only selects mode 1; index keeps Java's default of 0.
    */
   public ChildIterator(IterableSource iterableSource, byte b) {
      this.mode = 1;
      this.source = iterableSource;
   }
}
