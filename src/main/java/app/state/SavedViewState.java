/*
 * A Parcelable base for saved view state that wraps the superclass state. EMPTY_STATE marks the
 * absence of a super state: the Parcelable constructor stores it as null, and the Parcel
 * constructor turns a null read back into EMPTY_STATE. A round trip therefore keeps the empty
 * marker.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.StateCreator;

public abstract class SavedViewState implements Parcelable {

    public static final Parcelable.Creator<SavedViewState> CREATOR = new StateCreator(1);
    public static final EmptyViewState EMPTY_STATE = new EmptyViewState();

    public final Parcelable superState;

    public SavedViewState() {
        superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel p, final int flags) {
        p.writeParcelable(superState, flags);
    }

    public SavedViewState(final Parcelable superState) {
        // Null is rejected here; callers pass EMPTY_STATE when there is no super state.
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public SavedViewState(Parcel p, ClassLoader loader) {
        final Parcelable ss = p.readParcelable(loader);
        this.superState = ss != null ? ss : EMPTY_STATE;
    }
}
