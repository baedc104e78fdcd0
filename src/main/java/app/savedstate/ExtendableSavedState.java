/*
 * Saved view state that carries a map from string keys to Bundles next to the superclass state.
 * writeToParcel writes the superclass state, then the entry count, a key array and a bundle array.
 * The Parcel constructor reads them back in the same order and rebuilds the map, so the two must
 * stay in step.
 */
package app.savedstate;

import parcel.ParcelCreator;

import app.state.SavedViewState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import collection.IndexedMap;

public final class ExtendableSavedState extends SavedViewState {

  @NonNull
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
      new ParcelCreator(11);

  @NonNull
  public final IndexedMap states;

  public ExtendableSavedState(@NonNull Parcelable parcelable) {
    super(parcelable);
    this.states = new IndexedMap();
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ExtendableSavedState{");
    builder.append(Integer.toHexString(System.identityHashCode(this)));
    builder.append(" states=");
    builder.append(this.states);
    builder.append("}");
    return builder.toString();
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    IndexedMap states = this.states;
    int size = states.size;
    parcel.writeInt(size);
    String[] strings = new String[size];
    Bundle[] bundles = new Bundle[size];
    // Keys and values are copied by index into parallel arrays, so key i is paired with bundle i.
    for (int i = 0; i < size; i++) {
      strings[i] = (String) states.keyAt(i);
      bundles[i] = (Bundle) states.valueAt(i);
    }
    parcel.writeStringArray(strings);
    // Each bundle is written with flags 0.
    parcel.writeTypedArray(bundles, 0);
  }

  public ExtendableSavedState(@NonNull Parcel parcel, @Nullable ClassLoader classLoader) {
    super(parcel, classLoader);
    int size = parcel.readInt();
    // The arrays are sized from the count first, because readStringArray and readTypedArray fill
    // an existing array and need its length to match what was written; with size 2, two keys and
    // two bundles are read.
    String[] strings = new String[size];
    parcel.readStringArray(strings);
    Bundle[] bundles = new Bundle[size];
    parcel.readTypedArray(bundles, Bundle.CREATOR);
    // Pre-sized to the entry count, then filled pair by pair.
    this.states = new IndexedMap(size);
    for (int i = 0; i < size; i++) {
      this.states.put(strings[i], bundles[i]);
    }
  }
}
